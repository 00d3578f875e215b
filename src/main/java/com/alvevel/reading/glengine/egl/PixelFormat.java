/*
 * Lists frame buffer pixel formats by the bit width of each channel. Adding up the four widths
 * gives bits per pixel: RGBA8 is 8+8+8+8=32 and RGB565 is 5+6+5=16.
 */
package com.alvevel.reading.glengine.egl;

/** Defines frame buffer pixel formats. */
public enum PixelFormat {

  /** 32 bits per pixel, RGBA 8888. */
  RGBA8 {
    @Override
    public int redBits() {
      return 8;
    }

    @Override
    public int greenBits() {
      return 8;
    }

    @Override
    public int blueBits() {
      return 8;
    }

    @Override
    public int alphaBits() {
      return 8;
    }
  },

  /** 24 bits per pixel. */
  RGB8 {
    @Override
    public int redBits() {
      return 8;
    }

    @Override
    public int greenBits() {
      return 8;
    }

    @Override
    public int blueBits() {
      return 8;
    }

    @Override
    public int alphaBits() {
      // Zero alpha bits means the format has no alpha channel, so RGB8 comes to 24 bits.
      return 0;
    }
  },

  /** 16 bits per pixel, RGB 565. */
  RGB565 {
    @Override
    public int redBits() {
      return 5;
    }

    @Override
    public int greenBits() {
      return 6;
    }

    @Override
    public int blueBits() {
      return 5;
    }

    @Override
    public int alphaBits() {
      return 0;
    }
  },
  /**
   * The semicolon ends the constant list so the abstract methods can follow.
   */
  ;

  public abstract int redBits();

  public abstract int greenBits();

  public abstract int blueBits();

  public abstract int alphaBits();
}
