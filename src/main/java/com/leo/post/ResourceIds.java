/*
 * Holds constant tables of integer IDs: the nested Styleables class exposes 63 public static int
 * arrays, attrGroup01 through attrGroup63, and nothing here reads, builds or changes them. An
 * entry's place in its array is its only label, so inserting, removing or reordering a value
 * shifts the index of every entry after it. In every array the values run in ascending numeric
 * order, with any entries beginning 0x0101 placed before those beginning 0x7f01. Many values recur
 * in several arrays, and attrGroup05 is empty.
 */
package com.leo.post;

/**
 * Serves only as a namespace: it is final, holds no instance state and declares no methods, so the
 * arrays are reached as static fields of ResourceIds.Styleables.
 */
public final class ResourceIds {

    /**
     * As a static nested class it creates each array once when it initializes, and every reader
     * shares that one array; reading any one field runs the initializers for all 63.
     */
    public static final class Styleables {

        /**
         * Two entries, 0x7f010006 and 0x7f010007, at indexes 0 and 1; neither value recurs in
         * another array.
         */
        public static final int[] attrGroup01 = {
                0x7f010006,
                0x7f010007
        };
        /**
         * 27 entries: 0x7f010003, 0x7f010005, the unbroken run 0x7f010008 to 0x7f01001f (24
         * values), then 0x7f010101 at index 26, so 2 + 24 + 1 = 27.
         */
        public static final int[] attrGroup02 = {
                0x7f010003,
                0x7f010005,
                0x7f010008,
                0x7f010009,
                0x7f01000a,
                0x7f01000b,
                0x7f01000c,
                0x7f01000d,
                0x7f01000e,
                0x7f01000f,
                0x7f010010,
                0x7f010011,
                0x7f010012,
                0x7f010013,
                0x7f010014,
                0x7f010015,
                0x7f010016,
                0x7f010017,
                0x7f010018,
                0x7f010019,
                0x7f01001a,
                0x7f01001b,
                0x7f01001c,
                0x7f01001d,
                0x7f01001e,
                0x7f01001f,
                0x7f010101
        };
        /**
         * One entry, 0x010100b3, which also opens attrGroup21 and attrGroup33.
         */
        public static final int[] attrGroup03 = {
                0x010100b3
        };
        /**
         * One entry, 0x0101013f, found in no other array here.
         */
        public static final int[] attrGroup04 = {
                0x0101013f
        };
        /**
         * Empty array of length 0, so reading any index from it throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int[] attrGroup05 = {

        };
        /**
         * Six entries; the first five all appear in attrGroup02, while 0x7f010020 at index 5 does
         * not.
         */
        public static final int[] attrGroup06 = {
                0x7f010003,
                0x7f01000b,
                0x7f01000c,
                0x7f010010,
                0x7f010012,
                0x7f010020
        };
        /**
         * Two consecutive values, 0x7f010021 and 0x7f010022.
         */
        public static final int[] attrGroup07 = {
                0x7f010021,
                0x7f010022
        };
        /**
         * Six entries: 0x010100f2, shared with attrGroup62, then the run 0x7f010023 to 0x7f010027.
         */
        public static final int[] attrGroup08 = {
                0x010100f2,
                0x7f010023,
                0x7f010024,
                0x7f010025,
                0x7f010026,
                0x7f010027
        };
        /**
         * Three consecutive values, 0x7f010028 through 0x7f01002a.
         */
        public static final int[] attrGroup09 = {
                0x7f010028,
                0x7f010029,
                0x7f01002a
        };
        /**
         * Two entries, 0x010100d4 then 0x7f01001e, identical to the first two entries of
         * attrGroup27.
         */
        public static final int[] attrGroup10 = {
                0x010100d4,
                0x7f01001e
        };
        /**
         * Two consecutive values, 0x7f01002b and 0x7f01002c.
         */
        public static final int[] attrGroup11 = {
                0x7f01002b,
                0x7f01002c
        };
        /**
         * Two entries; 0x7f01002d at index 1 is also the last entry of attrGroup56.
         */
        public static final int[] attrGroup12 = {
                0x01010034,
                0x7f01002d
        };
        /**
         * Two consecutive values, 0x7f01002e and 0x7f01002f.
         */
        public static final int[] attrGroup13 = {
                0x7f01002e,
                0x7f01002f
        };
        /**
         * Eleven consecutive values: 0x7f01003a minus 0x7f010030 is 10, plus one for the first
         * entry.
         */
        public static final int[] attrGroup14 = {
                0x7f010030,
                0x7f010031,
                0x7f010032,
                0x7f010033,
                0x7f010034,
                0x7f010035,
                0x7f010036,
                0x7f010037,
                0x7f010038,
                0x7f010039,
                0x7f01003a
        };
        /**
         * Four consecutive values, 0x7f01003b through 0x7f01003e.
         */
        public static final int[] attrGroup15 = {
                0x7f01003b,
                0x7f01003c,
                0x7f01003d,
                0x7f01003e
        };
        /**
         * Four consecutive values, 0x7f01003f through 0x7f010042, continuing right after
         * attrGroup15.
         */
        public static final int[] attrGroup16 = {
                0x7f01003f,
                0x7f010040,
                0x7f010041,
                0x7f010042
        };
        /**
         * Four consecutive values, 0x7f010043 through 0x7f010046, continuing right after
         * attrGroup16.
         */
        public static final int[] attrGroup17 = {
                0x7f010043,
                0x7f010044,
                0x7f010045,
                0x7f010046
        };
        /**
         * Two consecutive values, 0x7f010047 and 0x7f010048.
         */
        public static final int[] attrGroup18 = {
                0x7f010047,
                0x7f010048
        };
        /**
         * Ten consecutive values, 0x7f010049 through 0x7f010052; the last index is 9.
         */
        public static final int[] attrGroup19 = {
                0x7f010049,
                0x7f01004a,
                0x7f01004b,
                0x7f01004c,
                0x7f01004d,
                0x7f01004e,
                0x7f01004f,
                0x7f010050,
                0x7f010051,
                0x7f010052
        };
        /**
         * Two consecutive values, 0x7f010053 and 0x7f010054.
         */
        public static final int[] attrGroup20 = {
                0x7f010053,
                0x7f010054
        };
        /**
         * Five entries: 0x010100b3, also in attrGroup03 and attrGroup33, then the run 0x7f010055
         * to 0x7f010058.
         */
        public static final int[] attrGroup21 = {
                0x010100b3,
                0x7f010055,
                0x7f010056,
                0x7f010057,
                0x7f010058
        };
        /**
         * One entry, 0x7f010059, at index 0.
         */
        public static final int[] attrGroup22 = {
                0x7f010059
        };
        /**
         * One entry, 0x7f01005a, at index 0.
         */
        public static final int[] attrGroup23 = {
                0x7f01005a
        };
        /**
         * Two consecutive values, 0x7f01005b and 0x7f01005c.
         */
        public static final int[] attrGroup24 = {
                0x7f01005b,
                0x7f01005c
        };
        /**
         * Eight consecutive values, 0x7f01005d through 0x7f010064.
         */
        public static final int[] attrGroup25 = {
                0x7f01005d,
                0x7f01005e,
                0x7f01005f,
                0x7f010060,
                0x7f010061,
                0x7f010062,
                0x7f010063,
                0x7f010064
        };
        /**
         * Four consecutive values, 0x7f010065 through 0x7f010068.
         */
        public static final int[] attrGroup26 = {
                0x7f010065,
                0x7f010066,
                0x7f010067,
                0x7f010068
        };
        /**
         * Eight entries: the two values of attrGroup10, the run 0x7f010069 to 0x7f01006c, then
         * 0x7f010156 and 0x7f010157, which also close attrGroup61.
         */
        public static final int[] attrGroup27 = {
                0x010100d4,
                0x7f01001e,
                0x7f010069,
                0x7f01006a,
                0x7f01006b,
                0x7f01006c,
                0x7f010156,
                0x7f010157
        };
        /**
         * Two consecutive values, 0x7f01006d and 0x7f01006e.
         */
        public static final int[] attrGroup28 = {
                0x7f01006d,
                0x7f01006e
        };
        /**
         * Three consecutive values, 0x7f01006f through 0x7f010071.
         */
        public static final int[] attrGroup29 = {
                0x7f01006f,
                0x7f010070,
                0x7f010071
        };
        /**
         * Three consecutive values, 0x7f010072 through 0x7f010074.
         */
        public static final int[] attrGroup30 = {
                0x7f010072,
                0x7f010073,
                0x7f010074
        };
        /**
         * One entry, 0x7f010075, found in no other array here.
         */
        public static final int[] attrGroup31 = {
                0x7f010075
        };
        /**
         * Nine entries: five beginning 0x0101 at indexes 0 to 4, then 0x7f01000f (shared with
         * attrGroup02) at index 5 and the run 0x7f010076 to 0x7f010078.
         */
        public static final int[] attrGroup32 = {
                0x010100af,
                0x010100c4,
                0x01010126,
                0x01010127,
                0x01010128,
                0x7f01000f,
                0x7f010076,
                0x7f010077,
                0x7f010078
        };
        /**
         * Four entries, all beginning 0x0101; index 0, 0x010100b3, matches attrGroup03.
         */
        public static final int[] attrGroup33 = {
                0x010100b3,
                0x010100f4,
                0x010100f5,
                0x01010181
        };
        /**
         * Two entries, 0x010102ac and 0x010102ad, which also sit at indexes 5 and 6 of
         * attrGroup53.
         */
        public static final int[] attrGroup34 = {
                0x010102ac,
                0x010102ad
        };
        /**
         * Three consecutive values, 0x7f010079 through 0x7f01007b.
         */
        public static final int[] attrGroup35 = {
                0x7f010079,
                0x7f01007a,
                0x7f01007b
        };
        /**
         * Six entries, all beginning 0x0101; the first five also appear in attrGroup37, but
         * 0x010101e0 at index 5 does not.
         */
        public static final int[] attrGroup36 = {
                0x0101000e,
                0x010100d0,
                0x01010194,
                0x010101de,
                0x010101df,
                0x010101e0
        };
        /**
         * 17 entries: 13 beginning 0x0101 at indexes 0 to 12, then the run 0x7f01007c to
         * 0x7f01007f at indexes 13 to 16.
         */
        public static final int[] attrGroup37 = {
                0x01010002,
                0x0101000e,
                0x010100d0,
                0x01010106,
                0x01010194,
                0x010101de,
                0x010101df,
                0x010101e1,
                0x010101e2,
                0x010101e3,
                0x010101e4,
                0x010101e5,
                0x0101026f,
                0x7f01007c,
                0x7f01007d,
                0x7f01007e,
                0x7f01007f
        };
        /**
         * Eight entries: seven beginning 0x0101, with 0x010100ae shared by attrGroup58, then
         * 0x7f010080 at index 7.
         */
        public static final int[] attrGroup38 = {
                0x010100ae,
                0x0101012c,
                0x0101012d,
                0x0101012e,
                0x0101012f,
                0x01010130,
                0x01010131,
                0x7f010080
        };
        /**
         * Nine entries: 0x010100d4, 0x010100dd and 0x0101011f, then 0x7f01001e at index 3 and the
         * run 0x7f010081 to 0x7f010085.
         */
        public static final int[] attrGroup39 = {
                0x010100d4,
                0x010100dd,
                0x0101011f,
                0x7f01001e,
                0x7f010081,
                0x7f010082,
                0x7f010083,
                0x7f010084,
                0x7f010085
        };
        /**
         * Two entries; 0x01010176 at index 0 also appears in attrGroup53.
         */
        public static final int[] attrGroup40 = {
                0x01010176,
                0x7f010086
        };
        /**
         * One entry, 0x7f010087; the value just before it, 0x7f010086, sits in attrGroup40.
         */
        public static final int[] attrGroup41 = {
                0x7f010087
        };
        /**
         * Three consecutive values, 0x7f010088 through 0x7f01008a.
         */
        public static final int[] attrGroup42 = {
                0x7f010088,
                0x7f010089,
                0x7f01008a
        };
        /**
         * Two consecutive values, 0x7f01008b and 0x7f01008c.
         */
        public static final int[] attrGroup43 = {
                0x7f01008b,
                0x7f01008c
        };
        /**
         * Eight consecutive values, 0x7f01008d through 0x7f010094.
         */
        public static final int[] attrGroup44 = {
                0x7f01008d,
                0x7f01008e,
                0x7f01008f,
                0x7f010090,
                0x7f010091,
                0x7f010092,
                0x7f010093,
                0x7f010094
        };
        /**
         * Five entries: 0x010100c4, shared with attrGroup32, then the run 0x7f010095 to
         * 0x7f010098.
         */
        public static final int[] attrGroup45 = {
                0x010100c4,
                0x7f010095,
                0x7f010096,
                0x7f010097,
                0x7f010098
        };
        /**
         * Nine consecutive values, 0x7f010099 through 0x7f0100a1.
         */
        public static final int[] attrGroup46 = {
                0x7f010099,
                0x7f01009a,
                0x7f01009b,
                0x7f01009c,
                0x7f01009d,
                0x7f01009e,
                0x7f01009f,
                0x7f0100a0,
                0x7f0100a1
        };
        /**
         * One entry, 0x7f0100a2.
         */
        public static final int[] attrGroup47 = {
                0x7f0100a2
        };
        /**
         * One entry, 0x7f0100a3, the value right after attrGroup47's.
         */
        public static final int[] attrGroup48 = {
                0x7f0100a3
        };
        /**
         * One entry, 0x7f0100a4, the value right after attrGroup48's.
         */
        public static final int[] attrGroup49 = {
                0x7f0100a4
        };
        /**
         * 17 entries: four beginning 0x0101 at indexes 0 to 3, then thirteen consecutive values
         * 0x7f0100a5 through 0x7f0100b1 at indexes 4 to 16.
         */
        public static final int[] attrGroup50 = {
                0x010100da,
                0x0101011f,
                0x01010220,
                0x01010264,
                0x7f0100a5,
                0x7f0100a6,
                0x7f0100a7,
                0x7f0100a8,
                0x7f0100a9,
                0x7f0100aa,
                0x7f0100ab,
                0x7f0100ac,
                0x7f0100ad,
                0x7f0100ae,
                0x7f0100af,
                0x7f0100b0,
                0x7f0100b1
        };
        /**
         * Two consecutive values, 0x7f0100b2 and 0x7f0100b3.
         */
        public static final int[] attrGroup51 = {
                0x7f0100b2,
                0x7f0100b3
        };
        /**
         * Three entries; 0x0101011f and 0x7f01001e also appear together in attrGroup39, and here
         * 0x7f0100b4 follows them.
         */
        public static final int[] attrGroup52 = {
                0x0101011f,
                0x7f01001e,
                0x7f0100b4
        };
        /**
         * Eleven entries: seven beginning 0x0101 at indexes 0 to 6, then the run 0x7f0100b5 to
         * 0x7f0100b8.
         */
        public static final int[] attrGroup53 = {
                0x010100af,
                0x010100d4,
                0x01010175,
                0x01010176,
                0x01010262,
                0x010102ac,
                0x010102ad,
                0x7f0100b5,
                0x7f0100b6,
                0x7f0100b7,
                0x7f0100b8
        };
        /**
         * Ten entries: three beginning 0x0101, then seven consecutive values 0x7f0100b9 through
         * 0x7f0100bf.
         */
        public static final int[] attrGroup54 = {
                0x01010124,
                0x01010125,
                0x01010142,
                0x7f0100b9,
                0x7f0100ba,
                0x7f0100bb,
                0x7f0100bc,
                0x7f0100bd,
                0x7f0100be,
                0x7f0100bf
        };
        /**
         * Sixteen consecutive values, 0x7f0100c0 through 0x7f0100cf, so each index from 0 to 15
         * equals the last hex digit; index 10 holds 0x7f0100ca.
         */
        public static final int[] attrGroup55 = {
                0x7f0100c0,
                0x7f0100c1,
                0x7f0100c2,
                0x7f0100c3,
                0x7f0100c4,
                0x7f0100c5,
                0x7f0100c6,
                0x7f0100c7,
                0x7f0100c8,
                0x7f0100c9,
                0x7f0100ca,
                0x7f0100cb,
                0x7f0100cc,
                0x7f0100cd,
                0x7f0100ce,
                0x7f0100cf
        };
        /**
         * Five entries: the run 0x01010095 to 0x01010098, then 0x7f01002d, shared with
         * attrGroup12.
         */
        public static final int[] attrGroup56 = {
                0x01010095,
                0x01010096,
                0x01010097,
                0x01010098,
                0x7f01002d
        };
        /**
         * Four entries: 0x01010150, then 0x7f0100d0 through 0x7f0100d2.
         */
        public static final int[] attrGroup57 = {
                0x01010150,
                0x7f0100d0,
                0x7f0100d1,
                0x7f0100d2
        };
        /**
         * The largest array, with 107 entries: 0x01010057 and 0x010100ae, then the unbroken run
         * 0x7f0100d3 to 0x7f01013b (0x13b minus 0xd3 is 104, so 105 values). That run includes
         * 0x7f010101, the last entry of attrGroup02. For n of 2 or more, index n holds 0x7f0100d3
         * plus n minus 2, so index 2 is 0x7f0100d3 and index 106 is 0x7f01013b.
         */
        public static final int[] attrGroup58 = {
                0x01010057,
                0x010100ae,
                0x7f0100d3,
                0x7f0100d4,
                0x7f0100d5,
                0x7f0100d6,
                0x7f0100d7,
                0x7f0100d8,
                0x7f0100d9,
                0x7f0100da,
                0x7f0100db,
                0x7f0100dc,
                0x7f0100dd,
                0x7f0100de,
                0x7f0100df,
                0x7f0100e0,
                0x7f0100e1,
                0x7f0100e2,
                0x7f0100e3,
                0x7f0100e4,
                0x7f0100e5,
                0x7f0100e6,
                0x7f0100e7,
                0x7f0100e8,
                0x7f0100e9,
                0x7f0100ea,
                0x7f0100eb,
                0x7f0100ec,
                0x7f0100ed,
                0x7f0100ee,
                0x7f0100ef,
                0x7f0100f0,
                0x7f0100f1,
                0x7f0100f2,
                0x7f0100f3,
                0x7f0100f4,
                0x7f0100f5,
                0x7f0100f6,
                0x7f0100f7,
                0x7f0100f8,
                0x7f0100f9,
                0x7f0100fa,
                0x7f0100fb,
                0x7f0100fc,
                0x7f0100fd,
                0x7f0100fe,
                0x7f0100ff,
                0x7f010100,
                0x7f010101,
                0x7f010102,
                0x7f010103,
                0x7f010104,
                0x7f010105,
                0x7f010106,
                0x7f010107,
                0x7f010108,
                0x7f010109,
                0x7f01010a,
                0x7f01010b,
                0x7f01010c,
                0x7f01010d,
                0x7f01010e,
                0x7f01010f,
                0x7f010110,
                0x7f010111,
                0x7f010112,
                0x7f010113,
                0x7f010114,
                0x7f010115,
                0x7f010116,
                0x7f010117,
                0x7f010118,
                0x7f010119,
                0x7f01011a,
                0x7f01011b,
                0x7f01011c,
                0x7f01011d,
                0x7f01011e,
                0x7f01011f,
                0x7f010120,
                0x7f010121,
                0x7f010122,
                0x7f010123,
                0x7f010124,
                0x7f010125,
                0x7f010126,
                0x7f010127,
                0x7f010128,
                0x7f010129,
                0x7f01012a,
                0x7f01012b,
                0x7f01012c,
                0x7f01012d,
                0x7f01012e,
                0x7f01012f,
                0x7f010130,
                0x7f010131,
                0x7f010132,
                0x7f010133,
                0x7f010134,
                0x7f010135,
                0x7f010136,
                0x7f010137,
                0x7f010138,
                0x7f010139,
                0x7f01013a,
                0x7f01013b
        };
        /**
         * 21 entries: 0x010100af and 0x01010140, seven values also found in attrGroup02 at indexes
         * 2 to 8, then the run 0x7f01013c to 0x7f010147 at indexes 9 to 20.
         */
        public static final int[] attrGroup59 = {
                0x010100af,
                0x01010140,
                0x7f010005,
                0x7f01000a,
                0x7f01001a,
                0x7f01001b,
                0x7f01001c,
                0x7f01001d,
                0x7f01001f,
                0x7f01013c,
                0x7f01013d,
                0x7f01013e,
                0x7f01013f,
                0x7f010140,
                0x7f010141,
                0x7f010142,
                0x7f010143,
                0x7f010144,
                0x7f010145,
                0x7f010146,
                0x7f010147
        };
        /**
         * Eleven consecutive values, 0x7f010148 through 0x7f010152, starting right after
         * attrGroup59's last entry.
         */
        public static final int[] attrGroup60 = {
                0x7f010148,
                0x7f010149,
                0x7f01014a,
                0x7f01014b,
                0x7f01014c,
                0x7f01014d,
                0x7f01014e,
                0x7f01014f,
                0x7f010150,
                0x7f010151,
                0x7f010152
        };
        /**
         * Seven entries: 0x01010000 and 0x010100da, then 0x7f010153 through 0x7f010157; the last
         * two also close attrGroup27.
         */
        public static final int[] attrGroup61 = {
                0x01010000,
                0x010100da,
                0x7f010153,
                0x7f010154,
                0x7f010155,
                0x7f010156,
                0x7f010157
        };
        /**
         * Three entries, all beginning 0x0101; 0x010100d0 also appears in attrGroup36 and
         * attrGroup37, and 0x010100f2 in attrGroup08.
         */
        public static final int[] attrGroup62 = {
                0x010100d0,
                0x010100f2,
                0x010100f3
        };
        /**
         * Six consecutive values, 0x7f010158 through 0x7f01015d, the highest entries in any array
         * here.
         */
        public static final int[] attrGroup63 = {
                0x7f010158,
                0x7f010159,
                0x7f01015a,
                0x7f01015b,
                0x7f01015c,
                0x7f01015d
        };
    }
}
