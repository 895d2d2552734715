/*
 * Holds fixed integer tables and named positions into them, with no methods and no instance state.
 * Each int[] field named styleable_N is a list of large integer ids. Each int field named
 * styleable_N_index_K gives position K inside the array styleable_N, so a caller reads a value as
 * styleable_N[styleable_N_index_K]. Only some arrays have index constants, and a group of
 * constants need not cover every position of its array. Only the shared name prefix ties a
 * constant to its array, so any edit to an array's contents must be matched by the constants that
 * point into it.
 */
package app.resources;

/**
 * The class is final and declares only static fields, so callers never create or extend it; they
 * reach everything through the class name. The int fields are static final with constant
 * initialisers, so they are compile-time constants: javac copies their values into every class
 * that uses them. Changing one here has no effect on already compiled callers until those are
 * recompiled too. The int[] fields are not compile-time constants; each array is built once, when
 * the class is initialised, and every reader then shares that same array object.
 */
public final class AttrIds {

    // Indices into styleable_11
    public static final int styleable_11_index_0 = 0;

    /**
     * styleable_11 has eight entries, and this group names every position from 0 to 7, so each
     * value of that array can be reached by name. For example, styleable_11[styleable_11_index_3]
     * reads position 3 and yields 2130969026. An index constant holds only a number and carries no
     * type link to its array. If it is used with a shorter array, such as styleable_11_index_7 on
     * the three-entry styleable_13, the read fails with ArrayIndexOutOfBoundsException at run time
     * rather than at compile time.
     */
    public static final int styleable_11_index_1 = 1;

    public static final int styleable_11_index_2 = 2;

    public static final int styleable_11_index_3 = 3;

    public static final int styleable_11_index_4 = 4;

    public static final int styleable_11_index_5 = 5;

    public static final int styleable_11_index_6 = 6;

    public static final int styleable_11_index_7 = 7;

    // Indices into styleable_13
    public static final int styleable_13_index_0 = 0;

    /**
     * styleable_13 has exactly three entries, 2130969298, 2130969299 and 2130969300, and the three
     * constants here name positions 0, 1 and 2. Together they cover the whole array. An index of 3
     * or more on this array would throw.
     */
    public static final int styleable_13_index_1 = 1;

    public static final int styleable_13_index_2 = 2;

    // Indices into styleable_20
    public static final int styleable_20_index_1 = 1;

    /**
     * styleable_20 has nine entries, but its constants start at 1 and run to 8. Position 0, which
     * holds 16843065, has no named constant. styleable_20[styleable_20_index_8] is the last entry,
     * 2130969758. If a value is ever inserted before position 1, every constant in this group from
     * 1 upward must be raised by one, or it will silently read the neighbouring id.
     */
    public static final int styleable_20_index_2 = 2;

    public static final int styleable_20_index_3 = 3;

    public static final int styleable_20_index_4 = 4;

    public static final int styleable_20_index_5 = 5;

    public static final int styleable_20_index_6 = 6;

    public static final int styleable_20_index_7 = 7;

    public static final int styleable_20_index_8 = 8;

    // Indices into styleable_23
    public static final int styleable_23_index_0 = 0;

    /**
     * styleable_23 has nineteen entries, and these constants name positions 0 through 17. The
     * final position, 18, holds 2130969536 and has no constant. Positions 0 to 2 hold the three
     * small ids 16843039, 16843040 and 16843840. Everything from position 3 on is a large id, so
     * styleable_23_index_3 selects 2130968655.
     */
    public static final int styleable_23_index_1 = 1;

    public static final int styleable_23_index_2 = 2;

    public static final int styleable_23_index_3 = 3;

    public static final int styleable_23_index_4 = 4;

    public static final int styleable_23_index_5 = 5;

    public static final int styleable_23_index_6 = 6;

    public static final int styleable_23_index_7 = 7;

    public static final int styleable_23_index_8 = 8;

    public static final int styleable_23_index_9 = 9;

    public static final int styleable_23_index_10 = 10;

    public static final int styleable_23_index_11 = 11;

    public static final int styleable_23_index_12 = 12;

    public static final int styleable_23_index_13 = 13;

    public static final int styleable_23_index_14 = 14;

    public static final int styleable_23_index_15 = 15;

    public static final int styleable_23_index_16 = 16;

    public static final int styleable_23_index_17 = 17;

    // Indices into styleable_25
    public static final int styleable_25_index_3 = 3;

    // Indices into styleable_26
    public static final int styleable_26_index_0 = 0;

    /**
     * styleable_26 has forty-two entries, positions 0 to 41, and this group names every one of
     * them except 38. As a trace, styleable_26_index_37 is 37, and counting through the array's
     * rows gives 2130969533 at that position. The same id sits at position 17 of styleable_23 and
     * at position 0 of styleable_77. This shows that an index only means something together with
     * its own array, never across arrays.
     */
    public static final int styleable_26_index_1 = 1;

    public static final int styleable_26_index_2 = 2;

    public static final int styleable_26_index_3 = 3;

    public static final int styleable_26_index_4 = 4;

    public static final int styleable_26_index_5 = 5;

    public static final int styleable_26_index_6 = 6;

    public static final int styleable_26_index_7 = 7;

    public static final int styleable_26_index_8 = 8;

    public static final int styleable_26_index_9 = 9;

    public static final int styleable_26_index_10 = 10;

    public static final int styleable_26_index_11 = 11;

    public static final int styleable_26_index_12 = 12;

    public static final int styleable_26_index_13 = 13;

    public static final int styleable_26_index_14 = 14;

    public static final int styleable_26_index_15 = 15;

    public static final int styleable_26_index_16 = 16;

    public static final int styleable_26_index_17 = 17;

    public static final int styleable_26_index_18 = 18;

    public static final int styleable_26_index_19 = 19;

    public static final int styleable_26_index_20 = 20;

    public static final int styleable_26_index_21 = 21;

    public static final int styleable_26_index_22 = 22;

    public static final int styleable_26_index_23 = 23;

    public static final int styleable_26_index_24 = 24;

    public static final int styleable_26_index_25 = 25;

    public static final int styleable_26_index_26 = 26;

    public static final int styleable_26_index_27 = 27;

    public static final int styleable_26_index_28 = 28;

    public static final int styleable_26_index_29 = 29;

    public static final int styleable_26_index_30 = 30;

    public static final int styleable_26_index_31 = 31;

    public static final int styleable_26_index_32 = 32;

    public static final int styleable_26_index_33 = 33;

    public static final int styleable_26_index_34 = 34;

    public static final int styleable_26_index_35 = 35;

    public static final int styleable_26_index_36 = 36;

    public static final int styleable_26_index_37 = 37;

    /**
     * The numbering jumps from 37 to 39 here. Position 38 of styleable_26 holds 2130969536 and is
     * not named. styleable_26_index_39 therefore selects 2130969546, and the constants for 40 and
     * 41 select 2130969685 and 2130969700, the array's last two values. Removing the entry at 38
     * would shift all three of these down by one.
     */
    public static final int styleable_26_index_39 = 39;

    public static final int styleable_26_index_40 = 40;

    public static final int styleable_26_index_41 = 41;

    // Indices into styleable_27
    public static final int styleable_27_index_0 = 0;

    /**
     * styleable_27 has seven entries, and this group names all of them, positions 0 to 6.
     * styleable_27_index_4 selects 2130969530. That id is also at position 1 of styleable_70,
     * where styleable_70_index_1 reaches it.
     */
    public static final int styleable_27_index_1 = 1;

    public static final int styleable_27_index_2 = 2;

    public static final int styleable_27_index_3 = 3;

    public static final int styleable_27_index_4 = 4;

    public static final int styleable_27_index_5 = 5;

    public static final int styleable_27_index_6 = 6;

    // Indices into styleable_28
    public static final int styleable_28_index_0 = 0;

    /**
     * styleable_28 holds 2130969174, 2130969176 and 2130969177. The constants for positions 0, 1
     * and 2 cover it completely.
     */
    public static final int styleable_28_index_1 = 1;

    public static final int styleable_28_index_2 = 2;

    // Indices into styleable_29
    public static final int styleable_29_index_0 = 0;

    /**
     * styleable_29 has two entries, 2130968795 and 2130968798. Positions 0 and 1 are both named,
     * so the group covers the whole array.
     */
    public static final int styleable_29_index_1 = 1;

    // Indices into styleable_30
    public static final int styleable_30_index_0 = 0;

    /**
     * styleable_30 has three entries and is fully named. Its position 1, 2130969367, is the same
     * id that forms the single entry of styleable_100. So styleable_30[styleable_30_index_1] and
     * styleable_100[styleable_100_index_0] produce the same number.
     */
    public static final int styleable_30_index_1 = 1;

    public static final int styleable_30_index_2 = 2;

    // Indices into styleable_45
    public static final int styleable_45_index_0 = 0;

    /**
     * styleable_45 holds 2130968667 and 2130968668. styleable_47 is a one-entry array holding just
     * 2130968667, so position 0 of either array yields the same value.
     */
    public static final int styleable_45_index_1 = 1;

    // Indices into styleable_46
    public static final int styleable_46_index_0 = 0;

    /**
     * styleable_46 has seventeen entries. The constants here cover positions 0 to 12, then 15 and
     * 16. Position 0 holds the small id 16842766, and styleable_46_index_4 selects 2130969026.
     * That is the same id styleable_11_index_3 reaches in styleable_11, at a different position.
     */
    public static final int styleable_46_index_1 = 1;

    public static final int styleable_46_index_2 = 2;

    public static final int styleable_46_index_3 = 3;

    public static final int styleable_46_index_4 = 4;

    public static final int styleable_46_index_5 = 5;

    public static final int styleable_46_index_6 = 6;

    public static final int styleable_46_index_7 = 7;

    public static final int styleable_46_index_8 = 8;

    public static final int styleable_46_index_9 = 9;

    public static final int styleable_46_index_10 = 10;

    public static final int styleable_46_index_11 = 11;

    public static final int styleable_46_index_12 = 12;

    /**
     * The numbering skips from 12 to 15. Positions 13 and 14 of styleable_46 hold 2130969533 and
     * 2130969536 and have no constants. styleable_46_index_15 therefore reads 2130969546, and
     * styleable_46_index_16 reads the last entry, 2130969780.
     */
    public static final int styleable_46_index_15 = 15;

    public static final int styleable_46_index_16 = 16;

    // Indices into styleable_47
    public static final int styleable_47_index_0 = 0;

    // Indices into styleable_48
    public static final int styleable_48_index_0 = 0;

    /**
     * styleable_48 is the two-entry array {2130969207, 2130969307}. Both of its positions are
     * named.
     */
    public static final int styleable_48_index_1 = 1;

    // Indices into styleable_51
    public static final int styleable_51_index_0 = 0;

    /**
     * styleable_51 holds two small ids followed by 2130969123. The three constants cover positions
     * 0 to 2.
     */
    public static final int styleable_51_index_1 = 1;

    public static final int styleable_51_index_2 = 2;

    // Indices into styleable_64
    public static final int styleable_64_index_0 = 0;

    /**
     * styleable_64 holds 2130969171 and 2130969175. Both positions are named here.
     */
    public static final int styleable_64_index_1 = 1;

    // Indices into styleable_68
    public static final int styleable_68_index_0 = 0;

    // Indices into styleable_69
    public static final int styleable_69_index_0 = 0;

    /**
     * styleable_69 has twenty-one entries, and this group names positions 0 to 16 plus 19 and 20.
     * The first six entries are small ids, from 16842964 to 16843237. styleable_69_index_6 is the
     * first position holding a large id, 2130968655.
     */
    public static final int styleable_69_index_1 = 1;

    public static final int styleable_69_index_2 = 2;

    public static final int styleable_69_index_3 = 3;

    public static final int styleable_69_index_4 = 4;

    public static final int styleable_69_index_5 = 5;

    public static final int styleable_69_index_6 = 6;

    public static final int styleable_69_index_7 = 7;

    public static final int styleable_69_index_8 = 8;

    public static final int styleable_69_index_9 = 9;

    public static final int styleable_69_index_10 = 10;

    public static final int styleable_69_index_11 = 11;

    public static final int styleable_69_index_12 = 12;

    public static final int styleable_69_index_13 = 13;

    public static final int styleable_69_index_14 = 14;

    public static final int styleable_69_index_15 = 15;

    public static final int styleable_69_index_16 = 16;

    /**
     * Positions 17 and 18 of styleable_69, holding 2130969533 and 2130969536, are not named. The
     * next constant is 19. It selects 2130969587, and styleable_69_index_20 selects 2130969588.
     * Those two ids also close styleable_73, at its positions 10 and 11.
     */
    public static final int styleable_69_index_19 = 19;

    public static final int styleable_69_index_20 = 20;

    // Indices into styleable_70
    public static final int styleable_70_index_0 = 0;

    /**
     * styleable_70 has three entries, and positions 0 to 2 are all named. Its values are
     * 2130968752, 2130969530 and 2130969553. The last two also appear in styleable_27, at
     * positions 4 and 6.
     */
    public static final int styleable_70_index_1 = 1;

    public static final int styleable_70_index_2 = 2;

    // Indices into styleable_71
    public static final int styleable_71_index_1 = 1;

    /**
     * styleable_71 has ten entries, and this group names positions 1 to 4 and 6 to 9. Position 0,
     * the small id 16843277, has no constant. styleable_71_index_1 therefore starts at 2130968980,
     * and index 4 ends that run at 2130968983.
     */
    public static final int styleable_71_index_2 = 2;

    public static final int styleable_71_index_3 = 3;

    public static final int styleable_71_index_4 = 4;

    /**
     * The jump from 4 to 6 leaves position 5 of styleable_71, which holds 2130969438, without a
     * name. styleable_71_index_6 selects 2130969500. Indexes 7, 8 and 9 select the three closing
     * ids, 2130969812 to 2130969814.
     */
    public static final int styleable_71_index_6 = 6;

    public static final int styleable_71_index_7 = 7;

    public static final int styleable_71_index_8 = 8;

    public static final int styleable_71_index_9 = 9;

    // Indices into styleable_72
    public static final int styleable_72_index_0 = 0;

    /**
     * styleable_72 has ten entries, and this group names every position from 0 to 9. The first
     * four entries are small ids. styleable_72_index_4 is the first position holding a large one,
     * 2130969186.
     */
    public static final int styleable_72_index_1 = 1;

    public static final int styleable_72_index_2 = 2;

    public static final int styleable_72_index_3 = 3;

    public static final int styleable_72_index_4 = 4;

    public static final int styleable_72_index_5 = 5;

    public static final int styleable_72_index_6 = 6;

    public static final int styleable_72_index_7 = 7;

    public static final int styleable_72_index_8 = 8;

    public static final int styleable_72_index_9 = 9;

    // Indices into styleable_73
    public static final int styleable_73_index_0 = 0;

    /**
     * styleable_73 has twelve entries. This group names positions 0 to 6 and then 10 and 11.
     * styleable_73_index_6 selects 2130969514, the last entry before the unnamed stretch.
     */
    public static final int styleable_73_index_1 = 1;

    public static final int styleable_73_index_2 = 2;

    public static final int styleable_73_index_3 = 3;

    public static final int styleable_73_index_4 = 4;

    public static final int styleable_73_index_5 = 5;

    public static final int styleable_73_index_6 = 6;

    /**
     * Positions 7, 8 and 9 of styleable_73, holding 2130969533, 2130969536 and 2130969581, have no
     * constants. The numbering resumes at 10, which selects 2130969587, and index 11 reaches the
     * final entry, 2130969588.
     */
    public static final int styleable_73_index_10 = 10;

    public static final int styleable_73_index_11 = 11;

    // Indices into styleable_74
    public static final int styleable_74_index_0 = 0;

    /**
     * styleable_74 holds 2130968712 and 2130969781, and both positions are named. styleable_76 has
     * the same two values in the same order. So styleable_74_index_1 and styleable_76_index_1 both
     * lead to 2130969781, but through two distinct array objects.
     */
    public static final int styleable_74_index_1 = 1;

    // Indices into styleable_76
    public static final int styleable_76_index_0 = 0;

    /**
     * These constants apply to styleable_76. It has the same two entries as styleable_74, and both
     * of its positions are named.
     */
    public static final int styleable_76_index_1 = 1;

    // Indices into styleable_77
    public static final int styleable_77_index_0 = 0;

    /**
     * styleable_77 is exactly {2130969533, 2130969536}. Here the pair that goes unnamed in
     * styleable_46, styleable_69, styleable_73, styleable_94 and styleable_123 is reachable by
     * name, at positions 0 and 1.
     */
    public static final int styleable_77_index_1 = 1;

    // Indices into styleable_78
    public static final int styleable_78_index_0 = 0;

    /**
     * styleable_78 has three entries, and all three are named. It differs from styleable_79 only
     * at position 0: the two arrays share 16844159 at position 1 and 2130969306 at position 2.
     */
    public static final int styleable_78_index_1 = 1;

    public static final int styleable_78_index_2 = 2;

    // Indices into styleable_79
    public static final int styleable_79_index_0 = 0;

    /**
     * styleable_79 has three entries, and positions 0 to 2 are all named. Position 0 holds
     * 16842804, the value that also opens styleable_16, styleable_17, styleable_26, styleable_124
     * and styleable_126.
     */
    public static final int styleable_79_index_1 = 1;

    public static final int styleable_79_index_2 = 2;

    // Indices into styleable_81
    public static final int styleable_81_index_0 = 0;

    /**
     * styleable_81 holds 2130969432, 2130969596 and 2130969726. The three constants here name
     * every position.
     */
    public static final int styleable_81_index_1 = 1;

    public static final int styleable_81_index_2 = 2;

    // Indices into styleable_94
    public static final int styleable_94_index_0 = 0;

    /**
     * styleable_94 has thirty-four entries, positions 0 to 33. This group names 0 to 26 and then
     * 29 to 33. Its first four entries are small ids, so styleable_94_index_4 selects the first
     * large id, 2130968684.
     */
    public static final int styleable_94_index_1 = 1;

    public static final int styleable_94_index_2 = 2;

    public static final int styleable_94_index_3 = 3;

    public static final int styleable_94_index_4 = 4;

    public static final int styleable_94_index_5 = 5;

    public static final int styleable_94_index_6 = 6;

    public static final int styleable_94_index_7 = 7;

    public static final int styleable_94_index_8 = 8;

    public static final int styleable_94_index_9 = 9;

    public static final int styleable_94_index_10 = 10;

    public static final int styleable_94_index_11 = 11;

    public static final int styleable_94_index_12 = 12;

    public static final int styleable_94_index_13 = 13;

    public static final int styleable_94_index_14 = 14;

    public static final int styleable_94_index_15 = 15;

    public static final int styleable_94_index_16 = 16;

    public static final int styleable_94_index_17 = 17;

    public static final int styleable_94_index_18 = 18;

    public static final int styleable_94_index_19 = 19;

    public static final int styleable_94_index_20 = 20;

    public static final int styleable_94_index_21 = 21;

    public static final int styleable_94_index_22 = 22;

    public static final int styleable_94_index_23 = 23;

    public static final int styleable_94_index_24 = 24;

    public static final int styleable_94_index_25 = 25;

    public static final int styleable_94_index_26 = 26;

    /**
     * The numbering goes from 26 to 29. Positions 27 and 28 of styleable_94 hold 2130969533 and
     * 2130969536 and are not named. styleable_94_index_29 selects 2130969590, and
     * styleable_94_index_33 reaches the last entry, 2130969748.
     */
    public static final int styleable_94_index_29 = 29;

    public static final int styleable_94_index_30 = 30;

    public static final int styleable_94_index_31 = 31;

    public static final int styleable_94_index_32 = 32;

    public static final int styleable_94_index_33 = 33;

    // Indices into styleable_100
    public static final int styleable_100_index_0 = 0;

    // Indices into styleable_105
    public static final int styleable_105_index_0 = 0;

    // Indices into styleable_107
    public static final int styleable_107_index_0 = 0;

    /**
     * styleable_107 has ten entries, and this group names all of them, 0 to 9. The values are
     * consecutive except for one step: 2130968905 at position 4 is followed by 2130968907 at
     * position 5.
     */
    public static final int styleable_107_index_1 = 1;

    public static final int styleable_107_index_2 = 2;

    public static final int styleable_107_index_3 = 3;

    public static final int styleable_107_index_4 = 4;

    public static final int styleable_107_index_5 = 5;

    public static final int styleable_107_index_6 = 6;

    public static final int styleable_107_index_7 = 7;

    public static final int styleable_107_index_8 = 8;

    public static final int styleable_107_index_9 = 9;

    // Indices into styleable_111
    public static final int styleable_111_index_0 = 0;

    /**
     * styleable_111 has eight entries, and positions 0 to 7 are all named. Position 0 is the small
     * id 16843039. styleable_111_index_6 selects 2130969026.
     */
    public static final int styleable_111_index_1 = 1;

    public static final int styleable_111_index_2 = 2;

    public static final int styleable_111_index_3 = 3;

    public static final int styleable_111_index_4 = 4;

    public static final int styleable_111_index_5 = 5;

    public static final int styleable_111_index_6 = 6;

    public static final int styleable_111_index_7 = 7;

    // Indices into styleable_121
    public static final int styleable_121_index_0 = 0;

    /**
     * styleable_121 has sixteen entries. The constants cover 0 to 10, then 12 and 14, and
     * positions 11, 13 and 15 are left unnamed. Positions 0 to 11 all hold small ids, ending with
     * 16844165 at 11.
     */
    public static final int styleable_121_index_1 = 1;

    public static final int styleable_121_index_2 = 2;

    public static final int styleable_121_index_3 = 3;

    public static final int styleable_121_index_4 = 4;

    public static final int styleable_121_index_5 = 5;

    public static final int styleable_121_index_6 = 6;

    public static final int styleable_121_index_7 = 7;

    public static final int styleable_121_index_8 = 8;

    public static final int styleable_121_index_9 = 9;

    public static final int styleable_121_index_10 = 10;

    /**
     * Position 12 of styleable_121 is the first large id, 2130969111. Position 11 just before it
     * has no constant.
     */
    public static final int styleable_121_index_12 = 12;

    /**
     * styleable_121_index_14 selects 2130969640. The neighbouring positions 13 (2130969120) and 15
     * (2130969695) are not named.
     */
    public static final int styleable_121_index_14 = 14;

    // Indices into styleable_122
    public static final int styleable_122_index_0 = 0;

    // Indices into styleable_123
    public static final int styleable_123_index_0 = 0;

    /**
     * styleable_123 is the longest indexed array, with sixty-five entries, positions 0 to 64. This
     * group names 0 to 54 and then 57 to 64. The first five entries are small ids.
     * styleable_123_index_5 starts the large ids at 2130968688.
     */
    public static final int styleable_123_index_1 = 1;

    public static final int styleable_123_index_2 = 2;

    public static final int styleable_123_index_3 = 3;

    public static final int styleable_123_index_4 = 4;

    public static final int styleable_123_index_5 = 5;

    public static final int styleable_123_index_6 = 6;

    public static final int styleable_123_index_7 = 7;

    public static final int styleable_123_index_8 = 8;

    public static final int styleable_123_index_9 = 9;

    public static final int styleable_123_index_10 = 10;

    public static final int styleable_123_index_11 = 11;

    public static final int styleable_123_index_12 = 12;

    public static final int styleable_123_index_13 = 13;

    public static final int styleable_123_index_14 = 14;

    public static final int styleable_123_index_15 = 15;

    public static final int styleable_123_index_16 = 16;

    public static final int styleable_123_index_17 = 17;

    public static final int styleable_123_index_18 = 18;

    public static final int styleable_123_index_19 = 19;

    public static final int styleable_123_index_20 = 20;

    public static final int styleable_123_index_21 = 21;

    public static final int styleable_123_index_22 = 22;

    public static final int styleable_123_index_23 = 23;

    public static final int styleable_123_index_24 = 24;

    public static final int styleable_123_index_25 = 25;

    public static final int styleable_123_index_26 = 26;

    public static final int styleable_123_index_27 = 27;

    public static final int styleable_123_index_28 = 28;

    public static final int styleable_123_index_29 = 29;

    public static final int styleable_123_index_30 = 30;

    public static final int styleable_123_index_31 = 31;

    public static final int styleable_123_index_32 = 32;

    public static final int styleable_123_index_33 = 33;

    public static final int styleable_123_index_34 = 34;

    public static final int styleable_123_index_35 = 35;

    public static final int styleable_123_index_36 = 36;

    public static final int styleable_123_index_37 = 37;

    public static final int styleable_123_index_38 = 38;

    public static final int styleable_123_index_39 = 39;

    public static final int styleable_123_index_40 = 40;

    public static final int styleable_123_index_41 = 41;

    public static final int styleable_123_index_42 = 42;

    public static final int styleable_123_index_43 = 43;

    public static final int styleable_123_index_44 = 44;

    public static final int styleable_123_index_45 = 45;

    public static final int styleable_123_index_46 = 46;

    public static final int styleable_123_index_47 = 47;

    public static final int styleable_123_index_48 = 48;

    public static final int styleable_123_index_49 = 49;

    public static final int styleable_123_index_50 = 50;

    public static final int styleable_123_index_51 = 51;

    public static final int styleable_123_index_52 = 52;

    public static final int styleable_123_index_53 = 53;

    public static final int styleable_123_index_54 = 54;

    /**
     * Positions 55 and 56 of styleable_123 hold 2130969533 and 2130969536 and have no constants.
     * styleable_123_index_57 selects 2130969573, and index 64 reaches the last entry, 2130969602.
     */
    public static final int styleable_123_index_57 = 57;

    public static final int styleable_123_index_58 = 58;

    public static final int styleable_123_index_59 = 59;

    public static final int styleable_123_index_60 = 60;

    public static final int styleable_123_index_61 = 61;

    public static final int styleable_123_index_62 = 62;

    public static final int styleable_123_index_63 = 63;

    public static final int styleable_123_index_64 = 64;

    // Indices into styleable_124
    public static final int styleable_124_index_0 = 0;

    /**
     * styleable_124 holds 16842804, 2130969039 and 2130969040. The constants for positions 0 to 2
     * cover all three. It is the last group of index constants before the arrays themselves.
     */
    public static final int styleable_124_index_1 = 1;

    public static final int styleable_124_index_2 = 2;

    /**
     * The arrays start here. styleable_1 has twenty-nine entries and no index constants in this
     * class. Its values rise from start to end, from 2130968645 to 2130969738. Any code that
     * searches it by binary search, or depends on that order, needs new values placed in sorted
     * position.
     */
    public static final int[] styleable_1 = new int[]{2130968645, 2130968653, 2130968654, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888,
            2130968889, 2130968975, 2130968993, 2130968994, 2130969026, 2130969134, 2130969141, 2130969147,
            2130969148, 2130969152, 2130969172, 2130969195, 2130969326, 2130969433, 2130969482, 2130969491,
            2130969492, 2130969595, 2130969599, 2130969725, 2130969738};

    /**
     * A one-entry array. Its single value, 16842931, is also position 0 of styleable_40,
     * styleable_63 and styleable_94.
     */
    public static final int[] styleable_2 = new int[]{16842931};

    public static final int[] styleable_3 = new int[]{16843071};

    /**
     * An empty array: its length is 0, so any read of an element throws
     * ArrayIndexOutOfBoundsException, and loops over it do nothing.
     */
    public static final int[] styleable_4 = new int[0];

    public static final int[] styleable_5 = new int[]{2130968645, 2130968653, 2130968806, 2130969134, 2130969599, 2130969738};

    public static final int[] styleable_6 = new int[]{2130969050, 2130969178};

    public static final int[] styleable_7 = new int[]{16842994, 2130968707, 2130968708, 2130969314, 2130969315, 2130969429, 2130969549, 2130969551};

    /**
     * styleable_114 holds the same six values in the same order. They are still separate arrays,
     * so comparing the two references with == gives false, while Arrays.equals on them gives true.
     */
    public static final int[] styleable_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Both this array and styleable_10 contain 16843161, at position 1 here and position 0 there.
     * styleable_115 consists of that value alone.
     */
    public static final int[] styleable_9 = new int[]{16842960, 16843161};

    public static final int[] styleable_10 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * This is the array that the styleable_11_index_0 to _7 constants point into. Its eight
     * entries put three small ids before five large ones, so the index constants 3 to 7 select the
     * large ids.
     */
    public static final int[] styleable_11 = new int[]{16842964, 16843919, 16844096, 2130969026, 2130969051, 2130969302, 2130969303, 2130969585};

    public static final int[] styleable_12 = new int[]{2130969579, 2130969580, 2130969582, 2130969583};

    /**
     * styleable_13, indexed by styleable_13_index_0 to _2. Its three values are consecutive
     * integers.
     */
    public static final int[] styleable_13 = new int[]{2130969298, 2130969299, 2130969300};

    public static final int[] styleable_14 = new int[]{16843033, 2130969570, 2130969723, 2130969724};

    public static final int[] styleable_15 = new int[]{16843074, 2130969719, 2130969720, 2130969721};

    public static final int[] styleable_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public static final int[] styleable_17 = new int[]{16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130969007, 2130969008,
            2130969009, 2130969010, 2130969012, 2130969013, 2130969014, 2130969015, 2130969030, 2130969080,
            2130969111, 2130969120, 2130969224, 2130969306, 2130969640, 2130969695};

    public static final int[] styleable_18 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968638,
            2130968682, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968710, 2130968711,
            2130968751, 2130968760, 2130968819, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825,
            2130968826, 2130968843, 2130968845, 2130968856, 2130968899, 2130968990, 2130968991, 2130968992,
            2130968996, 2130969001, 2130969019, 2130969020, 2130969023, 2130969024, 2130969025, 2130969147,
            2130969165, 2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969458, 2130969459,
            2130969460, 2130969481, 2130969483, 2130969499, 2130969501, 2130969502, 2130969503, 2130969526,
            2130969527, 2130969528, 2130969529, 2130969562, 2130969563, 2130969606, 2130969663, 2130969665,
            2130969666, 2130969667, 2130969669, 2130969670, 2130969671, 2130969672, 2130969683, 2130969684,
            2130969740, 2130969741, 2130969744, 2130969745, 2130969786, 2130969801, 2130969802, 2130969803,
            2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810};

    public static final int[] styleable_19 = new int[]{2130968646, 2130968657, 2130968658, 2130968660, 2130968661, 2130968662, 2130969149, 2130969150,
            2130969379, 2130969439, 2130969784, 2130969785};

    /**
     * styleable_20, nine entries. Position 0 is the only small id, and it is the one position with
     * no index constant.
     */
    public static final int[] styleable_20 = new int[]{16843065, 2130969139, 2130969173, 2130969390, 2130969542, 2130969544, 2130969753, 2130969756,
            2130969758};

    public static final int[] styleable_21 = new int[]{2130968655, 2130969026, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969142,
            2130969432, 2130969451, 2130969453, 2130969454};

    public static final int[] styleable_22 = new int[]{16843072, 2130969189};

    /**
     * styleable_23, nineteen entries over three rows. The positions of each value here are what
     * the styleable_23 index constants count. Splitting an array literal across source lines does
     * not affect positions, but adding or removing a value does.
     */
    public static final int[] styleable_23 = new int[]{16843039, 16843040, 16843840, 2130968655, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968675, 2130968676, 2130968677, 2130969128, 2130969451, 2130969453, 2130969454,
            2130969457, 2130969533, 2130969536};

    public static final int[] styleable_24 = new int[]{2130968622};

    /**
     * styleable_25 has thirteen entries, and only position 3 is named, by styleable_25_index_3.
     * Counting from 0, that position holds 2130968731: 16843071, 16843072, 2130968725, 2130968726,
     * then 2130968731.
     */
    public static final int[] styleable_25 = new int[]{16843071, 16843072, 2130968725, 2130968726, 2130968727, 2130968731, 2130968732, 2130968735,
            2130968890, 2130968891, 2130968893, 2130968894, 2130968896};

    /**
     * styleable_26, forty-two entries. The first row holds nine values rather than eight. When
     * counting positions by rows, start the second row at 9 and each later row eight further on:
     * 17, 25, 33 and 41.
     */
    public static final int[] styleable_26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968754, 2130968755,
            2130968758, 2130968759, 2130968761, 2130968762, 2130968763, 2130968765, 2130968766, 2130968767,
            2130968768, 2130968769, 2130968770, 2130968771, 2130968776, 2130968777, 2130968778, 2130968780,
            2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130969041,
            2130969140, 2130969153, 2130969157, 2130969514, 2130969533, 2130969536, 2130969546, 2130969685,
            2130969700};

    public static final int[] styleable_27 = new int[]{2130968753, 2130968772, 2130968773, 2130968774, 2130969530, 2130969552, 2130969553};

    public static final int[] styleable_28 = new int[]{2130969174, 2130969176, 2130969177};

    public static final int[] styleable_29 = new int[]{2130968795, 2130968798};

    public static final int[] styleable_30 = new int[]{2130968796, 2130969367, 2130969531};

    public static final int[] styleable_31 = new int[]{2130968810, 2130968811, 2130968812, 2130968897, 2130969053, 2130969054, 2130969055, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969060, 2130969067, 2130969122, 2130969382, 2130969521,
            2130969523, 2130969586, 2130969725, 2130969727, 2130969728, 2130969735, 2130969739};

    public static final int[] styleable_32 = new int[]{2130969236, 2130969237};

    public static final int[] styleable_33 = new int[]{16843173, 16843551, 16844359, 2130968623, 2130969220};

    public static final int[] styleable_34 = new int[]{16843015, 2130968705, 2130968712, 2130968713};

    public static final int[] styleable_35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968628,
            2130968664, 2130968665, 2130968666, 2130968747, 2130968879, 2130968880, 2130969006, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969105, 2130969106, 2130969107, 2130969108,
            2130969109, 2130969130, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969296, 2130969301, 2130969423, 2130969424, 2130969466, 2130969474, 2130969479,
            2130969493, 2130969494, 2130969495, 2130969761, 2130969763, 2130969765, 2130969792};

    public static final int[] styleable_36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666,
            2130968747, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968876, 2130968879,
            2130968880, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969130, 2130969230, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969297, 2130969301};

    public static final int[] styleable_37 = new int[]{2130968882, 2130969478};

    public static final int[] styleable_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968627, 2130968628, 2130968664, 2130968665, 2130968666, 2130968747, 2130968875, 2130968879,
            2130968880, 2130968989, 2130969006, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
            2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969130, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969280, 2130969281,
            2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969296, 2130969301, 2130969423, 2130969424, 2130969466,
            2130969474, 2130969479, 2130969495, 2130969763, 2130969765};

    public static final int[] styleable_39 = new int[]{2130969219, 2130969584};

    public static final int[] styleable_40 = new int[]{16842931, 2130969233, 2130969234, 2130969235, 2130969284, 2130969294, 2130969295};

    public static final int[] styleable_41 = new int[]{2130968636, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968974, 2130968976,
            2130968977, 2130968978, 2130969388};

    public static final int[] styleable_42 = new int[]{2130968634, 2130968635, 2130968663, 2130968818, 2130969011, 2130969127, 2130969561, 2130969707};

    public static final int[] styleable_43 = new int[]{2130969026};

    public static final int[] styleable_44 = new int[]{2130968809, 2130969026, 2130969061, 2130969140, 2130969546, 2130969550};

    /**
     * styleable_45. Its first value, 2130968667, is the whole of styleable_47 two fields below.
     */
    public static final int[] styleable_45 = new int[]{2130968667, 2130968668};

    public static final int[] styleable_46 = new int[]{16842766, 2130968655, 2130968656, 2130968681, 2130969026, 2130969041, 2130969073, 2130969074,
            2130969140, 2130969151, 2130969381, 2130969490, 2130969514, 2130969533, 2130969536, 2130969546,
            2130969780};

    /**
     * styleable_47 has one entry, so styleable_47_index_0 is its only valid index.
     */
    public static final int[] styleable_47 = new int[]{2130968667};

    public static final int[] styleable_48 = new int[]{2130969207, 2130969307};

    public static final int[] styleable_49 = new int[]{2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118};

    public static final int[] styleable_50 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969110, 2130969119, 2130969120, 2130969121,
            2130969770};

    public static final int[] styleable_51 = new int[]{16843017, 16843264, 2130969123};

    public static final int[] styleable_52 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};

    public static final int[] styleable_53 = new int[]{16843173, 16844052};

    public static final int[] styleable_54 = new int[]{2130968625, 2130968678, 2130968699, 2130968898, 2130968963, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969449, 2130969516, 2130969517, 2130969518, 2130969794};

    public static final int[] styleable_55 = new int[]{2130969451, 2130969453, 2130969454, 2130969457};

    public static final int[] styleable_56 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968967, 2130969126, 2130969423, 2130969425, 2130969761, 2130969763,
            2130969765};

    public static final int[] styleable_57 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968967, 2130969126, 2130969423, 2130969425, 2130969763, 2130969765, 2130969796,
            2130969797, 2130969798, 2130969799, 2130969800};

    public static final int[] styleable_58 = new int[]{2130968967, 2130969006, 2130969126, 2130969217, 2130969425, 2130969466, 2130969468, 2130969469,
            2130969470, 2130969471, 2130969554, 2130969763};

    public static final int[] styleable_59 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968967, 2130969126, 2130969423, 2130969425, 2130969763, 2130969765, 2130969795,
            2130969796, 2130969797, 2130969798, 2130969799};

    public static final int[] styleable_60 = new int[]{2130969126, 2130969425, 2130969426, 2130969427, 2130969441, 2130969443, 2130969444, 2130969767,
            2130969768, 2130969769, 2130969788, 2130969789, 2130969790};

    public static final int[] styleable_61 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968664, 2130968665, 2130968666, 2130968747, 2130968879, 2130968880, 2130969130, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969301, 2130969380,
            2130969384, 2130969389, 2130969393};

    public static final int[] styleable_62 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968994, 2130968999, 2130969385, 2130969545};

    public static final int[] styleable_63 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] styleable_64 = new int[]{2130969171, 2130969175};

    public static final int[] styleable_65 = new int[]{16843436, 16843437};

    public static final int[] styleable_66 = new int[]{2130968648, 2130968649, 2130968650, 2130968651};

    public static final int[] styleable_67 = new int[]{2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344};

    public static final int[] styleable_68 = new int[]{16843296};

    /**
     * styleable_69. Its first row has nine entries, so the second row begins at position 9 with
     * 2130969026. Its last four entries sit at positions 17 to 20.
     */
    public static final int[] styleable_69 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968906,
            2130969026, 2130969152, 2130969154, 2130969155, 2130969156, 2130969158, 2130969159, 2130969514,
            2130969533, 2130969536, 2130969587, 2130969588};

    public static final int[] styleable_70 = new int[]{2130968752, 2130969530, 2130969553};

    /**
     * styleable_71, ten entries. Positions 0 and 5 are the two without index constants.
     */
    public static final int[] styleable_71 = new int[]{16843277, 2130968980, 2130968981, 2130968982, 2130968983, 2130969438, 2130969500, 2130969812,
            2130969813, 2130969814};

    public static final int[] styleable_72 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969186, 2130969200, 2130969201, 2130969208,
            2130969209, 2130969213};

    /**
     * styleable_73, twelve entries. The unnamed positions 7 to 9 lie between the named 6 and 10.
     */
    public static final int[] styleable_73 = new int[]{16843237, 2130968728, 2130968754, 2130968756, 2130968757, 2130968758, 2130969514, 2130969533,
            2130969536, 2130969581, 2130969587, 2130969588};

    /**
     * Together with styleable_76 below, this array holds {2130968712, 2130969781}. The second
     * value also makes up the whole of styleable_118.
     */
    public static final int[] styleable_74 = new int[]{2130968712, 2130969781};

    public static final int[] styleable_75 = new int[]{2130968995, 2130968997, 2130968998, 2130969000};

    /**
     * This array matches styleable_74 entry for entry, but it is its own array object, with its
     * own index constants.
     */
    public static final int[] styleable_76 = new int[]{2130968712, 2130969781};

    /**
     * styleable_77, the two-entry array whose positions are named by styleable_77_index_0 and _1.
     */
    public static final int[] styleable_77 = new int[]{2130969533, 2130969536};

    public static final int[] styleable_78 = new int[]{16843958, 16844159, 2130969306};

    public static final int[] styleable_79 = new int[]{16842804, 16844159, 2130969306};

    public static final int[] styleable_80 = new int[]{2130968797, 2130969218};

    public static final int[] styleable_81 = new int[]{2130969432, 2130969596, 2130969726};

    public static final int[] styleable_82 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] styleable_83 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968624, 2130968883,
            2130969158, 2130969159, 2130969440, 2130969543, 2130969747};

    public static final int[] styleable_84 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969489, 2130969589};

    public static final int[] styleable_85 = new int[]{2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399};

    public static final int[] styleable_86 = new int[]{2130968627, 2130968628, 2130969006, 2130969422, 2130969424, 2130969466, 2130969493, 2130969494,
            2130969495, 2130969763};

    public static final int[] styleable_87 = new int[]{2130969442, 2130969445};

    public static final int[] styleable_88 = new int[]{2130968632, 2130968964, 2130969230, 2130969400, 2130969423, 2130969547};

    public static final int[] styleable_89 = new int[]{2130968984, 2130969231};

    public static final int[] styleable_90 = new int[]{2130969637, 2130969638, 2130969639};

    public static final int[] styleable_91 = new int[]{16843093, 16843097, 16843173, 2130969331, 2130969533};

    public static final int[] styleable_92 = new int[]{2130968655, 2130969026, 2130969183, 2130969184, 2130969191, 2130969192, 2130969196, 2130969197,
            2130969199, 2130969211, 2130969212, 2130969213, 2130969223, 2130969386};

    public static final int[] styleable_93 = new int[]{2130969133, 2130969194, 2130969387};

    /**
     * styleable_94, thirty-four entries. Positions 27 and 28 hold the pair left unnamed by its
     * index constants.
     */
    public static final int[] styleable_94 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968684, 2130968997, 2130968998, 2130969017,
            2130969026, 2130969133, 2130969184, 2130969188, 2130969190, 2130969191, 2130969192, 2130969193,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969210,
            2130969213, 2130969214, 2130969386, 2130969533, 2130969536, 2130969590, 2130969591, 2130969592,
            2130969593, 2130969748};

    public static final int[] styleable_95 = new int[]{2130968794, 2130969636};

    public static final int[] styleable_96 = new int[]{2130968637, 2130969003, 2130969004, 2130969005, 2130969304, 2130969376, 2130969383, 2130969428,
            2130969436, 2130969447, 2130969515, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569,
            2130969749, 2130969750, 2130969751};

    public static final int[] styleable_97 = new int[]{16843126, 16843465, 2130969448};

    public static final int[] styleable_98 = new int[]{2130969578};

    public static final int[] styleable_99 = new int[]{16842972, 16843551, 2130969272, 2130969423, 2130969792};

    public static final int[] styleable_100 = new int[]{2130969367};

    public static final int[] styleable_101 = new int[]{2130969391, 2130969783};

    public static final int[] styleable_102 = new int[]{2130969450, 2130969456};

    public static final int[] styleable_103 = new int[]{16842948, 16842987, 16842993, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079,
            2130969232, 2130969513, 2130969560, 2130969571};

    public static final int[] styleable_104 = new int[]{2130969179};

    public static final int[] styleable_105 = new int[]{2130968674};

    public static final int[] styleable_106 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968799, 2130968873, 2130968985, 2130969129,
            2130969160, 2130969229, 2130969496, 2130969497, 2130969524, 2130969525, 2130969594, 2130969603,
            2130969793};

    /**
     * styleable_107, the array behind styleable_107_index_0 to _9. Every one of its ten positions
     * is named.
     */
    public static final int[] styleable_107 = new int[]{2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968907, 2130968908, 2130968909,
            2130968910, 2130968911};

    public static final int[] styleable_108 = new int[]{2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130969533,
            2130969536, 2130969587, 2130969588};

    public static final int[] styleable_109 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969131, 2130969132, 2130969221, 2130969222,
            2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969716, 2130969717, 2130969718,
            2130969722, 2130969753, 2130969754, 2130969755, 2130969757};

    public static final int[] styleable_110 = new int[]{2130969556, 2130969557, 2130969558};

    /**
     * styleable_111, eight entries and all named. The large ids here range from 2130968612 to
     * 2130969377.
     */
    public static final int[] styleable_111 = new int[]{16843039, 2130968612, 2130968629, 2130968652, 2130968655, 2130968656, 2130969026, 2130969377};

    public static final int[] styleable_112 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969482};

    public static final int[] styleable_113 = new int[]{16842960, 2130968881};

    /**
     * Same contents as styleable_8: six small ids, in the same order.
     */
    public static final int[] styleable_114 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] styleable_115 = new int[]{16843161};

    public static final int[] styleable_116 = new int[]{2130968986};

    public static final int[] styleable_117 = new int[]{16843044, 16843045, 16843074, 2130969548, 2130969564, 2130969604, 2130969605, 2130969607,
            2130969713, 2130969714, 2130969715, 2130969752, 2130969759, 2130969760};

    public static final int[] styleable_118 = new int[]{2130969781};

    public static final int[] styleable_119 = new int[]{16842754, 16842994, 16843087};

    public static final int[] styleable_120 = new int[]{2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
            2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
            2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969631, 2130969633,
            2130969634, 2130969635};

    /**
     * styleable_121. Small ids fill positions 0 to 11, and large ids fill 12 to 15.
     */
    public static final int[] styleable_121 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969111, 2130969120, 2130969640, 2130969695};

    public static final int[] styleable_122 = new int[]{2130969690};

    /**
     * styleable_123, sixty-five entries. Its first row holds nine values, so the later rows begin
     * at positions 9, 17, 25, 33, 41, 49 and 57. That makes the row beginning 2130969573 start at
     * 57.
     */
    public static final int[] styleable_123 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968688, 2130968689, 2130968690, 2130968691,
            2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968912,
            2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047,
            2130969048, 2130969049, 2130969052, 2130969135, 2130969136, 2130969137, 2130969138, 2130969143,
            2130969144, 2130969145, 2130969146, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465,
            2130969475, 2130969476, 2130969477, 2130969486, 2130969487, 2130969488, 2130969533, 2130969536,
            2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969600, 2130969601, 2130969602};

    /**
     * styleable_124, the target of styleable_124_index_0 to _2. It is the last array with index
     * constants in this class.
     */
    public static final int[] styleable_124 = new int[]{16842804, 2130969039, 2130969040};

    public static final int[] styleable_125 = new int[]{16842927, 16843072, 2130968706, 2130968807, 2130968808, 2130968884, 2130968885, 2130968886,
            2130968887, 2130968888, 2130968889, 2130969326, 2130969327, 2130969378, 2130969386, 2130969430,
            2130969431, 2130969482, 2130969595, 2130969597, 2130969598, 2130969725, 2130969729, 2130969730,
            2130969731, 2130969732, 2130969733, 2130969734, 2130969736, 2130969737};

    public static final int[] styleable_126 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};

    public static final int[] styleable_127 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969761};

    public static final int[] styleable_128 = new int[]{16842960, 2130968644, 2130968877, 2130968878, 2130969021, 2130969231, 2130969420, 2130969466,
            2130969572, 2130969762, 2130969764};

    public static final int[] styleable_129 = new int[]{2130968881, 2130969509, 2130969510, 2130969511, 2130969512};

    public static final int[] styleable_130 = new int[]{16842752, 16842970, 2130969452, 2130969455, 2130969705};

    public static final int[] styleable_131 = new int[]{16842964, 2130968655, 2130968656};

    /**
     * A one-entry array holding 16842948. That value is also at position 0 of styleable_35,
     * styleable_36, styleable_38, styleable_61 and styleable_103.
     */
    public static final int[] styleable_132 = new int[]{16842948};

    /**
     * The final array, with three small ids and no index constants. Its first value, 16842960,
     * also opens styleable_113 and styleable_128.
     */
    public static final int[] styleable_133 = new int[]{16842960, 16842994, 16842995};

}
