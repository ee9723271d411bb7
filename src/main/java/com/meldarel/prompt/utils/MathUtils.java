package com.meldarel.prompt.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确运算
 */
public class MathUtils {

    /**
     * v1 / v2, rounded half up to scale decimals. For example div(7, 5, 2) gives 1.4.
     */
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
