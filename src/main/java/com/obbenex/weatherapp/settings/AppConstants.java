/*
 * Shared display constants: the degree sign and the unit letters that the screens append to
 * numbers, and a table that maps each whole temperature to a status-bar icon. The table runs from
 * the coldest icon to the warmest with no gaps, so a temperature t maps to index t + 41, and the
 * array holds 172 entries. Callers must round to a whole degree and keep it within -41..130 before
 * indexing; anything outside that range throws ArrayIndexOutOfBoundsException.
 */
package com.obbenex.weatherapp.settings;

import com.obbenex.weatherapp.R;

/**
 * All members are static, so they are read through the class name. For the icon table, -5 gives
 * index 36 (temp_n5), 0 gives index 41 (temp_0), and 130 gives index 171, the last slot.
 */
public class AppConstants {
    /**
     * The degree sign alone, without a unit letter; the adapters append it right after the
     * converted number, so 21 is shown as 21 followed by the sign.
     */
    public static final String TEMPERATURE_UNIT = "\u00B0";
    /**
     * The unit letter that goes after the degree sign when the unit is spelled out; together with
     * the sign it forms the Celsius label.
     */
    public static final String TEMPERATURE_UNIT_C = "C";
    /**
     * The Fahrenheit counterpart of the letter above; which one applies depends on the isCelsius
     * preference that the screens read.
     */
    public static final String TEMPERATURE_UNIT_F = "F";

    /**
     * Status-bar icons for each whole degree from -41 to 130: the index is the temperature + 41.
     */
    public static final int[] tempDrawableList = {
            R.drawable.temp_n41, R.drawable.temp_n40, R.drawable.temp_n39, R.drawable.temp_n38, R.drawable.temp_n37,
            R.drawable.temp_n36, R.drawable.temp_n35, R.drawable.temp_n34, R.drawable.temp_n33, R.drawable.temp_n32,
            R.drawable.temp_n31, R.drawable.temp_n30, R.drawable.temp_n29, R.drawable.temp_n28, R.drawable.temp_n27,
            R.drawable.temp_n26, R.drawable.temp_n25, R.drawable.temp_n24, R.drawable.temp_n23, R.drawable.temp_n22,
            R.drawable.temp_n21, R.drawable.temp_n20, R.drawable.temp_n19, R.drawable.temp_n18, R.drawable.temp_n17,
            R.drawable.temp_n16, R.drawable.temp_n15, R.drawable.temp_n14, R.drawable.temp_n13, R.drawable.temp_n12,
            R.drawable.temp_n11, R.drawable.temp_n10, R.drawable.temp_n9, R.drawable.temp_n8, R.drawable.temp_n7,
            R.drawable.temp_n6, R.drawable.temp_n5, R.drawable.temp_n4, R.drawable.temp_n3, R.drawable.temp_n2,
            R.drawable.temp_n1, R.drawable.temp_0, R.drawable.temp_1, R.drawable.temp_2, R.drawable.temp_3,
            R.drawable.temp_4, R.drawable.temp_5, R.drawable.temp_6, R.drawable.temp_7, R.drawable.temp_8,
            R.drawable.temp_9, R.drawable.temp_10, R.drawable.temp_11, R.drawable.temp_12, R.drawable.temp_13,
            R.drawable.temp_14, R.drawable.temp_15, R.drawable.temp_16, R.drawable.temp_17, R.drawable.temp_18,
            R.drawable.temp_19, R.drawable.temp_20, R.drawable.temp_21, R.drawable.temp_22, R.drawable.temp_23,
            R.drawable.temp_24, R.drawable.temp_25, R.drawable.temp_26, R.drawable.temp_27, R.drawable.temp_28,
            R.drawable.temp_29, R.drawable.temp_30, R.drawable.temp_31, R.drawable.temp_32, R.drawable.temp_33,
            R.drawable.temp_34, R.drawable.temp_35, R.drawable.temp_36, R.drawable.temp_37, R.drawable.temp_38,
            R.drawable.temp_39, R.drawable.temp_40, R.drawable.temp_41, R.drawable.temp_42, R.drawable.temp_43,
            R.drawable.temp_44, R.drawable.temp_45, R.drawable.temp_46, R.drawable.temp_47, R.drawable.temp_48,
            R.drawable.temp_49, R.drawable.temp_50, R.drawable.temp_51, R.drawable.temp_52, R.drawable.temp_53,
            R.drawable.temp_54, R.drawable.temp_55, R.drawable.temp_56, R.drawable.temp_57, R.drawable.temp_58,
            R.drawable.temp_59, R.drawable.temp_60, R.drawable.temp_61, R.drawable.temp_62, R.drawable.temp_63,
            R.drawable.temp_64, R.drawable.temp_65, R.drawable.temp_66, R.drawable.temp_67, R.drawable.temp_68,
            R.drawable.temp_69, R.drawable.temp_70, R.drawable.temp_71, R.drawable.temp_72, R.drawable.temp_73,
            R.drawable.temp_74, R.drawable.temp_75, R.drawable.temp_76, R.drawable.temp_77, R.drawable.temp_78,
            R.drawable.temp_79, R.drawable.temp_80, R.drawable.temp_81, R.drawable.temp_82, R.drawable.temp_83,
            R.drawable.temp_84, R.drawable.temp_85, R.drawable.temp_86, R.drawable.temp_87, R.drawable.temp_88,
            R.drawable.temp_89, R.drawable.temp_90, R.drawable.temp_91, R.drawable.temp_92, R.drawable.temp_93,
            R.drawable.temp_94, R.drawable.temp_95, R.drawable.temp_96, R.drawable.temp_97, R.drawable.temp_98,
            R.drawable.temp_99, R.drawable.temp_100, R.drawable.temp_101, R.drawable.temp_102, R.drawable.temp_103,
            R.drawable.temp_104, R.drawable.temp_105, R.drawable.temp_106, R.drawable.temp_107, R.drawable.temp_108,
            R.drawable.temp_109, R.drawable.temp_110, R.drawable.temp_111, R.drawable.temp_112, R.drawable.temp_113,
            R.drawable.temp_114, R.drawable.temp_115, R.drawable.temp_116, R.drawable.temp_117, R.drawable.temp_118,
            R.drawable.temp_119, R.drawable.temp_120, R.drawable.temp_121, R.drawable.temp_122, R.drawable.temp_123,
            R.drawable.temp_124, R.drawable.temp_125, R.drawable.temp_126, R.drawable.temp_127, R.drawable.temp_128,
            R.drawable.temp_129, R.drawable.temp_130
    };
}
