/*
 * A fixed junk category with a Chinese display label and an unused-package icon decoded from
 * resources at construction.
 */
package app.junk.model

import android.graphics.BitmapFactory
import app.core.AppHolder
import com.zennora.connect.sq.R

class InvalidPackageJunkItem(index: Int) : JunkItem(
    index,
    "无效安装包",
    BitmapFactory.decodeResource(AppHolder.application.resources, R.mipmap.ic_junk_item_no_use),
) {}
