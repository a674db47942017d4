package com.midavo.mobile.aprivapay;

public final class R {
  public static final class anim {
  }

  public static final class animator {
  }

  public static final class array {
  }

  public static final class attr {
  }

  public static final class bool {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class font {
  }

  public static final class id {
  }

  public static final class integer {
  }

  public static final class layout {
  }

  public static final class menu {
  }

  public static final class mipmap {
  }

  public static final class navigation {
  }

  public static final class raw {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
    public static final int[] attrIdsFirst = {
      2130968776, 2130968777
    };

    public static final int[] attrIdsSecond = {
      2130969230
    };

    public static final int[] attrIdsThird = {
      2130969611
    };

    public static final int[] attrIdsFourth = {
      2130969614, 2130969615
    };

    public static final int[] attrIdsFifth = {
      2130969654, 2130969692
    };

    public static final int[] attrIdsSixth = {
      2130969696, 2130970000
    };

    public static final int[] attrIdsSeventh = {
      2130969884, 2130969965
    };

    public static final int[] attrIdsEighth = {
      2130969570
    };
  }

  public static final class xml {
  }
}
