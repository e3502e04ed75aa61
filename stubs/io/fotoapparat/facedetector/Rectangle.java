/*
 * Stand-in for the face-detector add-on's Rectangle (not served): a face's box as fractions of the
 * frame's width and height.
 */
package io.fotoapparat.facedetector;

public class Rectangle {

    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
