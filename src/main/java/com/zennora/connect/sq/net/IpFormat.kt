package com.zennora.connect.sq.net

/** WifiInfo's little-endian int address as "a.b.c.d". */
fun formatIpAddress(ip: Int): String =
    "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
