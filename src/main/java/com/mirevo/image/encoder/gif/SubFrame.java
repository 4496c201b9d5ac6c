/*
 * Plain holder for one frame region: position, size, depth, delay, pixels.
 */
package com.mirevo.image.encoder.gif;

class SubFrame {

    int x;
    int y;
    int width;
    int height;
    int bitsPerPixel = 2;
    Object[] lctDescriptor;
    long delay = 0;
    byte[] pixels;
}
