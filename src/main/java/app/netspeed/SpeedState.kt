/*
 * Names the stages of a speed test run.
 */
package app.netspeed

enum class SpeedState {
    SPEED_START, SPEED_ING, SPEED_END, SPEED_ERROR
}
