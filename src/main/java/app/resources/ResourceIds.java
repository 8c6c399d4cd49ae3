/*
 * Holds thirty-nine fixed int arrays, STYLEABLE_1 through STYLEABLE_39, plus int constants that
 * name positions inside them, so code elsewhere reads one entry as
 * STYLEABLE_n[STYLEABLE_n_INDEX_k]. Each position constant's value equals the number after INDEX_
 * in its name, and each one falls inside the bounds of the array whose number it carries. There
 * are no methods and no state beyond the arrays, and everything is fixed when the class is
 * initialized, so no call order applies. Within each array the values run in strictly increasing
 * order, and that order decides which entry each position constant reaches.
 */
package app.resources;

/**
 * Declared final and made up only of static fields, so callers never need an instance; every read
 * goes straight through a field.
 */
public final class ResourceIds {
    /**
     * Position constants are declared interleaved across arrays rather than grouped, and source
     * order has no effect on any value. What matters is that a constant's value matches where its
     * entry sits in its own array. Worked example: STYLEABLE_5_INDEX_3 is 3, so
     * STYLEABLE_5[STYLEABLE_5_INDEX_3] skips 16843039, 16843840 and 2130968677 and reads the
     * fourth entry, 2130968693.
     */
    public static final int STYLEABLE_5_INDEX_3 = 3;
    /**
     * Each of these is a compile-time constant, a static final int set from a literal, so javac
     * copies its value into every class that reads it. A changed value here therefore reaches a
     * caller only after that caller is recompiled as well. Example: STYLEABLE_6_INDEX_37 is 37 and
     * reads 2130969572 from STYLEABLE_6.
     */
    public static final int STYLEABLE_6_INDEX_37 = 37;
    /**
     * STYLEABLE_30 holds a single value, 2130969161, so 0 is its only valid position and any other
     * index throws ArrayIndexOutOfBoundsException. STYLEABLE_4, 12, 16, 29, 31 and 37 also have
     * exactly one element each.
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_18 = 18;
    public static final int STYLEABLE_38_INDEX_27 = 27;
    public static final int STYLEABLE_5_INDEX_4 = 4;
    public static final int STYLEABLE_6_INDEX_39 = 39;
    /**
     * Reads 16843296, the only value in STYLEABLE_16.
     */
    public static final int STYLEABLE_16_INDEX_0 = 0;
    /**
     * STYLEABLE_23 holds only 2130969572 and 2130969575. Both values recur in other arrays at
     * other positions: 2130969572 is position 0 here but position 37 in STYLEABLE_6, 21 in
     * STYLEABLE_28 and 55 in STYLEABLE_38. A position constant is therefore meaningful only with
     * the array whose number it carries.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_19 = 19;
    /**
     * STYLEABLE_38 is the largest array at 65 entries, so its valid positions run from 0 to 64;
     * this one reads 2130969023.
     */
    public static final int STYLEABLE_38_INDEX_28 = 28;
    public static final int STYLEABLE_5_INDEX_5 = 5;
    public static final int STYLEABLE_6_INDEX_40 = 40;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    /**
     * Reads 2130968698, the only value in STYLEABLE_31.
     */
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_20 = 20;
    public static final int STYLEABLE_38_INDEX_29 = 29;
    public static final int STYLEABLE_5_INDEX_6 = 6;
    public static final int STYLEABLE_6_INDEX_41 = 41;
    /**
     * STYLEABLE_17 has 21 entries, positions 0 to 20. Position 0 holds 16842964, which is also the
     * first value of STYLEABLE_1 and of STYLEABLE_28.
     */
    public static final int STYLEABLE_17_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_21 = 21;
    public static final int STYLEABLE_38_INDEX_30 = 30;
    public static final int STYLEABLE_5_INDEX_7 = 7;
    public static final int STYLEABLE_17_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_0 = 0;
    /**
     * STYLEABLE_32 runs from 2130968870 to 2130968880 and skips 2130968875. That value sits in
     * STYLEABLE_17 at position 8 instead, where STYLEABLE_17_INDEX_8 reaches it.
     */
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_22 = 22;
    public static final int STYLEABLE_38_INDEX_31 = 31;
    public static final int STYLEABLE_5_INDEX_8 = 8;
    /**
     * STYLEABLE_7 has seven entries, positions 0 to 6; position 0 reads 2130968760.
     */
    public static final int STYLEABLE_7_INDEX_0 = 0;
    public static final int STYLEABLE_17_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_23 = 23;
    public static final int STYLEABLE_38_INDEX_32 = 32;
    public static final int STYLEABLE_5_INDEX_9 = 9;
    public static final int STYLEABLE_7_INDEX_1 = 1;
    public static final int STYLEABLE_17_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_2 = 2;
    public static final int STYLEABLE_32_INDEX_2 = 2;
    public static final int STYLEABLE_35_INDEX_24 = 24;
    public static final int STYLEABLE_38_INDEX_33 = 33;
    public static final int STYLEABLE_5_INDEX_10 = 10;
    public static final int STYLEABLE_7_INDEX_2 = 2;
    public static final int STYLEABLE_17_INDEX_4 = 4;
    public static final int STYLEABLE_32_INDEX_3 = 3;
    public static final int STYLEABLE_35_INDEX_25 = 25;
    public static final int STYLEABLE_38_INDEX_34 = 34;
    public static final int STYLEABLE_5_INDEX_11 = 11;
    public static final int STYLEABLE_7_INDEX_3 = 3;
    public static final int STYLEABLE_17_INDEX_5 = 5;
    public static final int STYLEABLE_25_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_35 = 35;
    public static final int STYLEABLE_5_INDEX_12 = 12;
    public static final int STYLEABLE_7_INDEX_4 = 4;
    public static final int STYLEABLE_17_INDEX_6 = 6;
    public static final int STYLEABLE_25_INDEX_1 = 1;
    public static final int STYLEABLE_32_INDEX_5 = 5;
    /**
     * STYLEABLE_36 has 16 entries, positions 0 to 15. Worked example: STYLEABLE_36_INDEX_12 reads
     * 2130969084 and STYLEABLE_36_INDEX_14 reads 2130969698.
     */
    public static final int STYLEABLE_36_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_36 = 36;
    public static final int STYLEABLE_5_INDEX_13 = 13;
    public static final int STYLEABLE_7_INDEX_5 = 5;
    public static final int STYLEABLE_17_INDEX_7 = 7;
    public static final int STYLEABLE_25_INDEX_2 = 2;
    public static final int STYLEABLE_32_INDEX_6 = 6;
    public static final int STYLEABLE_36_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_37 = 37;
    public static final int STYLEABLE_5_INDEX_14 = 14;
    public static final int STYLEABLE_7_INDEX_6 = 6;
    public static final int STYLEABLE_17_INDEX_8 = 8;
    public static final int STYLEABLE_32_INDEX_7 = 7;
    public static final int STYLEABLE_36_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_38 = 38;
    public static final int STYLEABLE_5_INDEX_15 = 15;
    public static final int STYLEABLE_17_INDEX_9 = 9;
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_8 = 8;
    public static final int STYLEABLE_36_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_39 = 39;
    public static final int STYLEABLE_5_INDEX_16 = 16;
    public static final int STYLEABLE_8_INDEX_0 = 0;
    public static final int STYLEABLE_17_INDEX_10 = 10;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_32_INDEX_9 = 9;
    public static final int STYLEABLE_36_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_40 = 40;
    public static final int STYLEABLE_8_INDEX_1 = 1;
    public static final int STYLEABLE_17_INDEX_11 = 11;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    public static final int STYLEABLE_36_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_41 = 41;
    /**
     * Reads 16842804, which is also the first value of STYLEABLE_25 and STYLEABLE_39.
     */
    public static final int STYLEABLE_6_INDEX_0 = 0;
    public static final int STYLEABLE_17_INDEX_12 = 12;
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_42 = 42;
    public static final int STYLEABLE_6_INDEX_1 = 1;
    public static final int STYLEABLE_9_INDEX_0 = 0;
    public static final int STYLEABLE_17_INDEX_13 = 13;
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_36_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_43 = 43;
    public static final int STYLEABLE_6_INDEX_2 = 2;
    public static final int STYLEABLE_9_INDEX_1 = 1;
    public static final int STYLEABLE_17_INDEX_14 = 14;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    public static final int STYLEABLE_36_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_44 = 44;
    public static final int STYLEABLE_6_INDEX_3 = 3;
    public static final int STYLEABLE_9_INDEX_2 = 2;
    public static final int STYLEABLE_17_INDEX_15 = 15;
    public static final int STYLEABLE_27_INDEX_2 = 2;
    public static final int STYLEABLE_33_INDEX_3 = 3;
    public static final int STYLEABLE_36_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_45 = 45;
    public static final int STYLEABLE_6_INDEX_4 = 4;
    public static final int STYLEABLE_17_INDEX_16 = 16;
    public static final int STYLEABLE_27_INDEX_3 = 3;
    public static final int STYLEABLE_33_INDEX_4 = 4;
    public static final int STYLEABLE_36_INDEX_10 = 10;
    public static final int STYLEABLE_38_INDEX_46 = 46;
    public static final int STYLEABLE_6_INDEX_5 = 5;
    public static final int STYLEABLE_10_INDEX_0 = 0;
    /**
     * Reads STYLEABLE_17[19], which is 2130969632, and STYLEABLE_17_INDEX_20 reads 2130969633. The
     * same two values sit at positions 9 and 10 of STYLEABLE_33, reached there by
     * STYLEABLE_33_INDEX_9 and STYLEABLE_33_INDEX_10.
     */
    public static final int STYLEABLE_17_INDEX_19 = 19;
    public static final int STYLEABLE_27_INDEX_4 = 4;
    public static final int STYLEABLE_33_INDEX_5 = 5;
    public static final int STYLEABLE_36_INDEX_12 = 12;
    public static final int STYLEABLE_38_INDEX_47 = 47;
    public static final int STYLEABLE_6_INDEX_6 = 6;
    public static final int STYLEABLE_10_INDEX_1 = 1;
    public static final int STYLEABLE_17_INDEX_20 = 20;
    public static final int STYLEABLE_27_INDEX_5 = 5;
    public static final int STYLEABLE_33_INDEX_6 = 6;
    public static final int STYLEABLE_36_INDEX_14 = 14;
    public static final int STYLEABLE_38_INDEX_48 = 48;
    public static final int STYLEABLE_6_INDEX_7 = 7;
    public static final int STYLEABLE_27_INDEX_6 = 6;
    public static final int STYLEABLE_33_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_49 = 49;
    public static final int STYLEABLE_6_INDEX_8 = 8;
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_18_INDEX_0 = 0;
    public static final int STYLEABLE_27_INDEX_7 = 7;
    public static final int STYLEABLE_33_INDEX_10 = 10;
    public static final int STYLEABLE_37_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_50 = 50;
    public static final int STYLEABLE_6_INDEX_9 = 9;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_18_INDEX_1 = 1;
    public static final int STYLEABLE_27_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_51 = 51;
    public static final int STYLEABLE_6_INDEX_10 = 10;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_18_INDEX_2 = 2;
    public static final int STYLEABLE_27_INDEX_9 = 9;
    public static final int STYLEABLE_34_INDEX_0 = 0;
    /**
     * Reads 16842766, the smallest value in STYLEABLE_38 and also the first value of STYLEABLE_11.
     */
    public static final int STYLEABLE_38_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_52 = 52;
    public static final int STYLEABLE_6_INDEX_11 = 11;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_27_INDEX_10 = 10;
    public static final int STYLEABLE_34_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_53 = 53;
    /**
     * STYLEABLE_1 has eight entries, positions 0 to 7. Its position 3 holds 2130969003, and that
     * value sits at a different position in five other arrays: 4 in STYLEABLE_11, 9 in
     * STYLEABLE_17, 1 in STYLEABLE_27, 3 in STYLEABLE_28 and 6 in STYLEABLE_34.
     */
    public static final int STYLEABLE_1_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_12 = 12;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_54 = 54;
    public static final int STYLEABLE_1_INDEX_1 = 1;
    public static final int STYLEABLE_6_INDEX_13 = 13;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_19_INDEX_2 = 2;
    public static final int STYLEABLE_28_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_3 = 3;
    /**
     * Reads STYLEABLE_38[57], which is 2130969618; positions 55 and 56 just before it hold
     * 2130969572 and 2130969575.
     */
    public static final int STYLEABLE_38_INDEX_57 = 57;
    public static final int STYLEABLE_1_INDEX_2 = 2;
    public static final int STYLEABLE_6_INDEX_14 = 14;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_19_INDEX_3 = 3;
    public static final int STYLEABLE_28_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_58 = 58;
    public static final int STYLEABLE_1_INDEX_3 = 3;
    public static final int STYLEABLE_6_INDEX_15 = 15;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    public static final int STYLEABLE_19_INDEX_4 = 4;
    public static final int STYLEABLE_28_INDEX_2 = 2;
    public static final int STYLEABLE_34_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_59 = 59;
    public static final int STYLEABLE_1_INDEX_4 = 4;
    public static final int STYLEABLE_6_INDEX_16 = 16;
    public static final int STYLEABLE_11_INDEX_8 = 8;
    public static final int STYLEABLE_19_INDEX_6 = 6;
    public static final int STYLEABLE_28_INDEX_3 = 3;
    public static final int STYLEABLE_34_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_60 = 60;
    public static final int STYLEABLE_1_INDEX_5 = 5;
    public static final int STYLEABLE_6_INDEX_17 = 17;
    public static final int STYLEABLE_11_INDEX_9 = 9;
    public static final int STYLEABLE_19_INDEX_7 = 7;
    public static final int STYLEABLE_28_INDEX_4 = 4;
    public static final int STYLEABLE_34_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_61 = 61;
    public static final int STYLEABLE_1_INDEX_6 = 6;
    public static final int STYLEABLE_6_INDEX_18 = 18;
    public static final int STYLEABLE_11_INDEX_10 = 10;
    public static final int STYLEABLE_19_INDEX_8 = 8;
    public static final int STYLEABLE_28_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_62 = 62;
    public static final int STYLEABLE_1_INDEX_7 = 7;
    public static final int STYLEABLE_6_INDEX_19 = 19;
    public static final int STYLEABLE_11_INDEX_11 = 11;
    public static final int STYLEABLE_19_INDEX_9 = 9;
    public static final int STYLEABLE_28_INDEX_6 = 6;
    /**
     * Reads 2130969657, the first and smallest value in STYLEABLE_35.
     */
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_63 = 63;
    public static final int STYLEABLE_6_INDEX_20 = 20;
    public static final int STYLEABLE_11_INDEX_12 = 12;
    public static final int STYLEABLE_28_INDEX_7 = 7;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_10 = 10;
    public static final int STYLEABLE_38_INDEX_64 = 64;
    /**
     * STYLEABLE_2 holds two values, 2130969277 and 2130969278, so only positions 0 and 1 are
     * valid.
     */
    public static final int STYLEABLE_2_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_21 = 21;
    public static final int STYLEABLE_11_INDEX_15 = 15;
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_28_INDEX_8 = 8;
    public static final int STYLEABLE_35_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_11 = 11;
    public static final int STYLEABLE_2_INDEX_1 = 1;
    public static final int STYLEABLE_6_INDEX_22 = 22;
    public static final int STYLEABLE_11_INDEX_16 = 16;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_28_INDEX_9 = 9;
    public static final int STYLEABLE_35_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_12 = 12;
    public static final int STYLEABLE_39_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_23 = 23;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_28_INDEX_10 = 10;
    public static final int STYLEABLE_35_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_13 = 13;
    public static final int STYLEABLE_39_INDEX_1 = 1;
    /**
     * STYLEABLE_3 has seven entries, positions 0 to 6; position 0 reads 2130968669 and position 6
     * reads 2130969835.
     */
    public static final int STYLEABLE_3_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_24 = 24;
    public static final int STYLEABLE_12_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_28_INDEX_11 = 11;
    public static final int STYLEABLE_35_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_14 = 14;
    public static final int STYLEABLE_39_INDEX_2 = 2;
    public static final int STYLEABLE_3_INDEX_1 = 1;
    public static final int STYLEABLE_6_INDEX_25 = 25;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    public static final int STYLEABLE_28_INDEX_12 = 12;
    public static final int STYLEABLE_35_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_15 = 15;
    public static final int STYLEABLE_3_INDEX_2 = 2;
    public static final int STYLEABLE_6_INDEX_26 = 26;
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_5 = 5;
    public static final int STYLEABLE_28_INDEX_13 = 13;
    public static final int STYLEABLE_35_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_16 = 16;
    public static final int STYLEABLE_3_INDEX_3 = 3;
    public static final int STYLEABLE_6_INDEX_27 = 27;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_28_INDEX_14 = 14;
    public static final int STYLEABLE_35_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_17 = 17;
    public static final int STYLEABLE_3_INDEX_4 = 4;
    public static final int STYLEABLE_6_INDEX_28 = 28;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    public static final int STYLEABLE_28_INDEX_15 = 15;
    public static final int STYLEABLE_35_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_18 = 18;
    public static final int STYLEABLE_3_INDEX_5 = 5;
    public static final int STYLEABLE_6_INDEX_29 = 29;
    public static final int STYLEABLE_14_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_28_INDEX_16 = 16;
    public static final int STYLEABLE_35_INDEX_10 = 10;
    public static final int STYLEABLE_38_INDEX_19 = 19;
    public static final int STYLEABLE_3_INDEX_6 = 6;
    public static final int STYLEABLE_6_INDEX_30 = 30;
    public static final int STYLEABLE_14_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_9 = 9;
    public static final int STYLEABLE_28_INDEX_17 = 17;
    public static final int STYLEABLE_35_INDEX_11 = 11;
    public static final int STYLEABLE_38_INDEX_20 = 20;
    public static final int STYLEABLE_6_INDEX_31 = 31;
    public static final int STYLEABLE_14_INDEX_2 = 2;
    public static final int STYLEABLE_28_INDEX_18 = 18;
    public static final int STYLEABLE_35_INDEX_12 = 12;
    public static final int STYLEABLE_38_INDEX_21 = 21;
    public static final int STYLEABLE_4_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_32 = 32;
    public static final int STYLEABLE_21_INDEX_0 = 0;
    public static final int STYLEABLE_28_INDEX_19 = 19;
    public static final int STYLEABLE_35_INDEX_13 = 13;
    public static final int STYLEABLE_38_INDEX_22 = 22;
    public static final int STYLEABLE_6_INDEX_33 = 33;
    public static final int STYLEABLE_15_INDEX_0 = 0;
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_28_INDEX_20 = 20;
    public static final int STYLEABLE_35_INDEX_14 = 14;
    public static final int STYLEABLE_38_INDEX_23 = 23;
    /**
     * Reads 16843039. That value also opens STYLEABLE_34 and appears at position 4 of STYLEABLE_6
     * and position 2 of STYLEABLE_28 and STYLEABLE_38.
     */
    public static final int STYLEABLE_5_INDEX_0 = 0;
    public static final int STYLEABLE_6_INDEX_34 = 34;
    public static final int STYLEABLE_15_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_15 = 15;
    public static final int STYLEABLE_38_INDEX_24 = 24;
    public static final int STYLEABLE_5_INDEX_1 = 1;
    public static final int STYLEABLE_6_INDEX_35 = 35;
    public static final int STYLEABLE_15_INDEX_2 = 2;
    public static final int STYLEABLE_22_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_16 = 16;
    public static final int STYLEABLE_38_INDEX_25 = 25;
    public static final int STYLEABLE_5_INDEX_2 = 2;
    public static final int STYLEABLE_6_INDEX_36 = 36;
    public static final int STYLEABLE_15_INDEX_3 = 3;
    public static final int STYLEABLE_22_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_17 = 17;
    public static final int STYLEABLE_38_INDEX_26 = 26;
    /**
     * Unlike the position constants, these arrays are not compile-time constants: they are built
     * once when the class initializes and read at run time. Each STYLEABLE_n is a single shared
     * instance, and final fixes only which array the field refers to, not its elements, so every
     * reader sees the same contents. Inserting a value mid-array moves each later entry one place
     * up, so every position constant for that array at or past the insertion point must grow by
     * one to keep reaching the same value.
     */
    public static final int[] STYLEABLE_1 = {16842964, 16843919, 16844096, 2130969003, 2130969031, 2130969282, 2130969283, 2130969630};
    public static final int[] STYLEABLE_2 = {2130969277, 2130969278};
    public static final int[] STYLEABLE_3 = {2130968669, 2130968679, 2130968681, 2130969128, 2130969340, 2130969442, 2130969835};
    public static final int[] STYLEABLE_4 = {2130969169};
    /**
     * STYLEABLE_5 has 18 entries, positions 0 to 17. STYLEABLE_5_INDEX_16 reads 2130969572, and
     * position 17 holds 2130969575.
     */
    public static final int[] STYLEABLE_5 = {16843039, 16843840, 2130968677, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968699, 2130968700, 2130968701, 2130969106, 2130969457, 2130969459, 2130969460, 2130969463, 2130969572, 2130969575};
    /**
     * STYLEABLE_6 has 42 entries, positions 0 to 41. STYLEABLE_6_INDEX_41 reads the last one,
     * 2130969739, and an index of 42 would throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_6 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968762, 2130968763, 2130968766, 2130968767, 2130968770, 2130968771, 2130968772, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968785, 2130968786, 2130968787, 2130968789, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130969020, 2130969119, 2130969131, 2130969136, 2130969539, 2130969572, 2130969575, 2130969587, 2130969730, 2130969739};
    public static final int[] STYLEABLE_7 = {2130968760, 2130968781, 2130968782, 2130968783, 2130969568, 2130969596, 2130969599};
    public static final int[] STYLEABLE_8 = {2130968801, 2130968804};
    public static final int[] STYLEABLE_9 = {2130968802, 2130969332, 2130969569};
    public static final int[] STYLEABLE_10 = {2130968691, 2130968692};
    /**
     * STYLEABLE_11 has 17 entries, positions 0 to 16; STYLEABLE_11_INDEX_16 reads its last value,
     * 2130969828.
     */
    public static final int[] STYLEABLE_11 = {16842766, 2130968677, 2130968678, 2130968705, 2130969003, 2130969020, 2130969048, 2130969049, 2130969119, 2130969129, 2130969343, 2130969506, 2130969539, 2130969572, 2130969575, 2130969587, 2130969828};
    public static final int[] STYLEABLE_12 = {2130968691};
    public static final int[] STYLEABLE_13 = {2130969183, 2130969287};
    public static final int[] STYLEABLE_14 = {16843017, 16843264, 2130969096};
    public static final int[] STYLEABLE_15 = {2130968670, 2130968671, 2130968672, 2130968673};
    public static final int[] STYLEABLE_16 = {16843296};
    /**
     * Worked example: STYLEABLE_17_INDEX_20 is 20, the last valid position of these 21 entries,
     * and reads 2130969633.
     */
    public static final int[] STYLEABLE_17 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968677, 2130968678, 2130968875, 2130969003, 2130969130, 2130969132, 2130969133, 2130969134, 2130969137, 2130969138, 2130969539, 2130969572, 2130969575, 2130969632, 2130969633};
    public static final int[] STYLEABLE_18 = {2130968759, 2130969568, 2130969599};
    public static final int[] STYLEABLE_19 = {16843277, 2130968934, 2130968935, 2130968936, 2130968937, 2130969441, 2130969517, 2130969861, 2130969862, 2130969863};
    public static final int[] STYLEABLE_20 = {16843191, 16843192, 16843193, 16843194, 2130969167, 2130969176, 2130969177, 2130969184, 2130969185, 2130969189};
    /**
     * STYLEABLE_21 and STYLEABLE_22 hold the same two values in the same order but are separate
     * array objects. Comparing them with == gives false, while java.util.Arrays.equals gives true.
     * Their position constants share the values 0 and 1 but are each named for their own array.
     */
    public static final int[] STYLEABLE_21 = {2130968736, 2130969829};
    public static final int[] STYLEABLE_22 = {2130968736, 2130969829};
    public static final int[] STYLEABLE_23 = {2130969572, 2130969575};
    public static final int[] STYLEABLE_24 = {16843958, 16844159, 2130969285};
    /**
     * STYLEABLE_24 and STYLEABLE_25 differ only at position 0, 16843958 against 16842804.
     * Positions 1 and 2 hold 16844159 and 2130969285 in both.
     */
    public static final int[] STYLEABLE_25 = {16842804, 16844159, 2130969285};
    public static final int[] STYLEABLE_26 = {2130969434, 2130969638, 2130969767};
    /**
     * STYLEABLE_27 has 11 entries, positions 0 to 10; position 10 holds 2130969381, the same value
     * STYLEABLE_28 keeps at position 20.
     */
    public static final int[] STYLEABLE_27 = {2130968677, 2130969003, 2130969166, 2130969171, 2130969172, 2130969175, 2130969187, 2130969188, 2130969189, 2130969197, 2130969381};
    /**
     * STYLEABLE_28 has 23 entries, positions 0 to 22; STYLEABLE_28_INDEX_20 reads 2130969381.
     */
    public static final int[] STYLEABLE_28 = {16842964, 16842973, 16843039, 2130969003, 2130969112, 2130969166, 2130969168, 2130969170, 2130969171, 2130969172, 2130969173, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969186, 2130969189, 2130969381, 2130969572, 2130969575};
    public static final int[] STYLEABLE_29 = {2130969332};
    public static final int[] STYLEABLE_30 = {2130969161};
    public static final int[] STYLEABLE_31 = {2130968698};
    public static final int[] STYLEABLE_32 = {2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
    public static final int[] STYLEABLE_33 = {2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130969572, 2130969575, 2130969632, 2130969633};
    public static final int[] STYLEABLE_34 = {16843039, 2130968626, 2130968649, 2130968674, 2130968677, 2130968678, 2130969003, 2130969338};
    /**
     * STYLEABLE_35 has 26 entries. Its values rise by one from 2130969657 at position 0 to
     * 2130969679 at position 22, then resume at 2130969681. So from position 23 on, an entry is
     * not 2130969657 plus its position: STYLEABLE_35[23] is 2130969681, not 2130969680.
     */
    public static final int[] STYLEABLE_35 = {2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969681, 2130969682, 2130969683};
    /**
     * STYLEABLE_36 is ordered like the others, with its six values from 2130969084 on stored last,
     * at positions 12 to 15.
     */
    public static final int[] STYLEABLE_36 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969084, 2130969093, 2130969698, 2130969734};
    public static final int[] STYLEABLE_37 = {2130969732};
    /**
     * STYLEABLE_38 has 65 entries, positions 0 to 64; STYLEABLE_38_INDEX_64 reads its last value,
     * 2130969644.
     */
    public static final int[] STYLEABLE_38 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969032, 2130969114, 2130969115, 2130969116, 2130969117, 2130969122, 2130969123, 2130969124, 2130969125, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969483, 2130969484, 2130969485, 2130969502, 2130969503, 2130969504, 2130969572, 2130969575, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969642, 2130969643, 2130969644};
    /**
     * STYLEABLE_39 has three entries, positions 0 to 2; STYLEABLE_39_INDEX_2 reads 2130969019.
     */
    public static final int[] STYLEABLE_39 = {16842804, 2130969018, 2130969019};
}
