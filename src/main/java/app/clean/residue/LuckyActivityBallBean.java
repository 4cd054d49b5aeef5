/*
 * Mutable holder of float position, previous-Y, radius, alpha and factor values plus an int color.
 * mAlpha and mPreY have no accessors and are reached only as public fields, while toString prints
 * all seven fields.
 */
package app.clean.residue;

public class LuckyActivityBallBean {
    public float mAlpha;
    public int mColor;
    public float mFactors;
    public float mPosX;
    public float mPosY;
    public float mPreY;
    public float mRadius;

    public int getColor() {
        return this.mColor;
    }

    public float getFactors() {
        return this.mFactors;
    }

    public float getPosX() {
        return this.mPosX;
    }

    public float getPosY() {
        return this.mPosY;
    }

    public float getRadius() {
        return this.mRadius;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setFactors(float factors) {
        this.mFactors = factors;
    }

    public void setPosX(float posX) {
        this.mPosX = posX;
    }

    public void setPosY(float posY) {
        this.mPosY = posY;
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public String toString() {
        return "LuckyActivityBallBean{mAlpha=" + this.mAlpha + ", mPosX=" + this.mPosX + ", mPosY=" + this.mPosY + ", mRadius=" + this.mRadius + ", mColor=" + this.mColor + ", mPreY=" + this.mPreY + ", mFactors=" + this.mFactors + '}';
    }
}
