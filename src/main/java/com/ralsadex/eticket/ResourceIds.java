/*
 * Nothing here runs except class initialization, whose three static blocks execute in source
 * order: the imageResId assignment, then the block that builds every ATTRS_ array, then the
 * attrResId assignment. Fields given a literal in their declaration, such as the RES_ values,
 * resourceIdOne to resourceIdFour and resourceId, are copied into the classes that read them.
 * Fields set inside a static block are read from this class at run time. The first such run-time
 * read initializes the whole class, so all ATTRS_ arrays are built even when only one id is
 * wanted.
 */
package com.ralsadex.eticket;

/**
 * Resource ids: one drawable id, assigned once when the class is first loaded, and the view tag id
 * under which ChildrenAlphaProperty keeps a group's children alpha; then the ids and styleable
 * tables of the copied library code, each group with its own note.
 */
public final class ResourceIds {

    /**
     * Blank final: the language requires exactly one assignment in a static block, so removing or
     * repeating the assignment below stops compilation. Because it is not set in its declaration,
     * it is not a compile-time constant, and each read goes through this class.
     */
    public static final int imageResId;

    /**
     * If R.id.children_alpha_tag is itself a constant, this value is copied into readers like the
     * RES_ fields; otherwise readers fetch it from this class at run time.
     */
    public static final int childrenAlphaTag = R.id.children_alpha_tag;

    static {
        // The first static block to run, so no ATTRS_ array exists yet at this point.
        imageResId = R.drawable.loader_all_purpose;
    }

    /**
     * Resource ids used elsewhere in the app.
     *
     * Literal id values, not R references, so they do not follow changes to the resources.
     */
    public static final int resourceIdOne = 2131951622;

    /**
     * Decimal literals like resourceIdOne; resourceIdThree and resourceIdFour differ by exactly
     * one, so swapping the two names changes the resource used without any compile error.
     */
    public static final int resourceIdTwo = 2131952034;

    public static final int resourceIdThree = 2131952046;

    public static final int resourceIdFour = 2131952047;

    /**
     * Holds only int constants and int arrays, with no methods. The RES_ values and the ATTRS_ arrays
     * are not linked in this file: no RES_ value is computed from an array and no array is built from
     * a RES_ value. Editing one side never updates the other.
     *
     * Every RES_ field is a compile-time constant, so the compiler copies its value into each
     * class that reads it. Changing a value here has no effect on those classes until they are
     * recompiled too. Reading a RES_ field also does not run the static block below.
     */
    public static final int RES_A0 = 10;
    /**
     * The uppercase 3-suffixed names A3 to D3 count 3 to 6, then E3 and F3 jump to 10 and 11.
     * Other names restart at 0 in short runs: H3 and I3 are 0 and 1, K3 and L3 are 0 and 1, and
     * N3, O3 are 0, 1. Lowercase d3 to g3 count 1 to 4 and h3 to k3 count 6 to 9, so no name holds
     * 5 there; m3 to v3 count 0 to 9.
     */
    public static final int RES_A3 = 3;
    /**
     * A4 to I4 count 1 to 9 in name order, N4 to U4 count 0 to 7, and q4, w4 and z4 are each 0.
     */
    public static final int RES_A4 = 1;
    /**
     * A5 to D5 (22 to 25) continue the lowercase run e5 to z5, which counts 0 to 21 in name order.
     * A separate run starts again at F5 with 0 and reaches P5 at 10; then Q5 is 12 and R5 is 14.
     * T5 and V5 are 0, and W5 to Z5 count 1 to 4.
     */
    public static final int RES_A5 = 22;
    /**
     * Lowercase a6 to z6 count 5 to 30, and uppercase A6 to V6 continue from 31 to 52. W6 jumps to
     * 55, X6 to Z6 are 56 to 58, and a7 to d7 are 59 to 62. A value here therefore cannot be
     * worked out from its neighbour's name; for example, W6 is not V6 plus one.
     */
    public static final int RES_A6 = 31;
    /**
     * A0 to Z0 count 10 to 35 in alphabet order, and a1 and b1 continue with 36 and 37. Then c1 is
     * 39, and d1 and e1 are 40 and 41.
     */
    public static final int RES_B0 = 11;
    public static final int RES_B3 = 4;
    public static final int RES_B4 = 2;
    public static final int RES_B5 = 23;
    public static final int RES_B6 = 32;
    public static final int RES_C0 = 12;
    public static final int RES_C3 = 5;
    public static final int RES_C4 = 3;
    public static final int RES_C5 = 24;
    public static final int RES_C6 = 33;
    /**
     * Values repeat across names: RES_D, RES_D2, RES_F2 and RES_F5 are all 0. Code comparing a
     * stored int against one of them cannot tell which was meant. A switch that names two equal
     * RES_ values as cases does not compile, because duplicate case labels are rejected.
     */
    public static final int RES_D = 0;
    public static final int RES_D0 = 13;
    /**
     * D2 and F2 are both 0, and from G2 the run counts 1 to 16 up to V2; then W2 is 19 and X2 is
     * 20. Z2, c2, e2 and j2 each start short runs at 0 (e2 to f2 is 0 to 1, j2 to l2 is 0 to 2),
     * while a2 is 16.
     */
    public static final int RES_D2 = 0;
    public static final int RES_D3 = 6;
    public static final int RES_D4 = 4;
    public static final int RES_D5 = 25;
    public static final int RES_D6 = 34;
    public static final int RES_E = 1;
    public static final int RES_E0 = 14;
    public static final int RES_E3 = 10;
    public static final int RES_E4 = 5;
    public static final int RES_E6 = 35;
    public static final int RES_F = 2;
    public static final int RES_F0 = 15;
    public static final int RES_F2 = 0;
    public static final int RES_F3 = 11;
    public static final int RES_F4 = 6;
    public static final int RES_F5 = 0;
    public static final int RES_F6 = 36;
    public static final int RES_G = 3;
    public static final int RES_G0 = 16;
    public static final int RES_G2 = 1;
    public static final int RES_G4 = 7;
    public static final int RES_G5 = 1;
    public static final int RES_G6 = 37;
    public static final int RES_H = 4;
    public static final int RES_H0 = 17;
    public static final int RES_H2 = 2;
    public static final int RES_H3 = 0;
    public static final int RES_H4 = 8;
    public static final int RES_H5 = 2;
    public static final int RES_H6 = 38;
    public static final int RES_I = 5;
    public static final int RES_I0 = 18;
    public static final int RES_I2 = 3;
    public static final int RES_I3 = 1;
    public static final int RES_I4 = 9;
    public static final int RES_I5 = 3;
    public static final int RES_I6 = 39;
    public static final int RES_J = 6;
    public static final int RES_J0 = 19;
    /**
     * J1 and K1 are 0 and 1, M1 to Y1 count 0 to 12, and Z1 is 15. Lowercase g1 to m1 count 0 to
     * 6, p1 and q1 are 0 and 1, and s1 to u1 count 0 to 2.
     */
    public static final int RES_J1 = 0;
    public static final int RES_J2 = 4;
    public static final int RES_J5 = 4;
    public static final int RES_J6 = 40;
    public static final int RES_K0 = 20;
    public static final int RES_K1 = 1;
    public static final int RES_K2 = 5;
    public static final int RES_K3 = 0;
    public static final int RES_K5 = 5;
    public static final int RES_K6 = 41;
    public static final int RES_L0 = 21;
    public static final int RES_L2 = 6;
    public static final int RES_L3 = 1;
    public static final int RES_L5 = 6;
    public static final int RES_L6 = 42;
    public static final int RES_M0 = 22;
    public static final int RES_M1 = 0;
    public static final int RES_M2 = 7;
    public static final int RES_M5 = 7;
    public static final int RES_M6 = 43;
    /**
     * The names with no digit form their own runs: D to J count 0 to 6, N to Y count 0 to 11,
     * lowercase l to s count 0 to 7, and v and w are 0 and 1.
     */
    public static final int RES_N = 0;
    public static final int RES_N0 = 23;
    public static final int RES_N1 = 1;
    public static final int RES_N2 = 8;
    public static final int RES_N3 = 0;
    public static final int RES_N4 = 0;
    public static final int RES_N5 = 8;
    public static final int RES_N6 = 44;
    public static final int RES_O = 1;
    public static final int RES_O0 = 24;
    public static final int RES_O1 = 2;
    public static final int RES_O2 = 9;
    public static final int RES_O3 = 1;
    public static final int RES_O4 = 1;
    public static final int RES_O5 = 9;
    public static final int RES_O6 = 45;
    public static final int RES_P = 2;
    public static final int RES_P0 = 25;
    public static final int RES_P1 = 3;
    public static final int RES_P2 = 10;
    public static final int RES_P4 = 2;
    public static final int RES_P5 = 10;
    public static final int RES_P6 = 46;
    public static final int RES_Q = 3;
    public static final int RES_Q0 = 26;
    public static final int RES_Q1 = 4;
    public static final int RES_Q2 = 11;
    public static final int RES_Q3 = 0;
    public static final int RES_Q4 = 3;
    public static final int RES_Q5 = 12;
    public static final int RES_Q6 = 47;
    public static final int RES_R = 4;
    public static final int RES_R0 = 27;
    public static final int RES_R1 = 5;
    public static final int RES_R2 = 12;
    public static final int RES_R3 = 1;
    public static final int RES_R4 = 4;
    public static final int RES_R5 = 14;
    public static final int RES_R6 = 48;
    public static final int RES_S = 5;
    public static final int RES_S0 = 28;
    public static final int RES_S1 = 6;
    public static final int RES_S2 = 13;
    public static final int RES_S3 = 2;
    public static final int RES_S4 = 5;
    public static final int RES_S6 = 49;
    public static final int RES_T = 6;
    public static final int RES_T0 = 29;
    public static final int RES_T1 = 7;
    public static final int RES_T2 = 14;
    public static final int RES_T4 = 6;
    public static final int RES_T5 = 0;
    public static final int RES_T6 = 50;
    public static final int RES_U = 7;
    public static final int RES_U0 = 30;
    public static final int RES_U1 = 8;
    public static final int RES_U2 = 15;
    public static final int RES_U3 = 0;
    public static final int RES_U4 = 7;
    public static final int RES_U6 = 51;
    public static final int RES_V = 8;
    public static final int RES_V0 = 31;
    public static final int RES_V1 = 9;
    public static final int RES_V2 = 16;
    public static final int RES_V3 = 1;
    public static final int RES_V5 = 0;
    public static final int RES_V6 = 52;
    public static final int RES_W = 9;
    public static final int RES_W0 = 32;
    public static final int RES_W1 = 10;
    public static final int RES_W2 = 19;
    public static final int RES_W3 = 2;
    public static final int RES_W5 = 1;
    public static final int RES_W6 = 55;
    public static final int RES_X = 10;
    public static final int RES_X0 = 33;
    public static final int RES_X1 = 11;
    public static final int RES_X2 = 20;
    public static final int RES_X5 = 2;
    public static final int RES_X6 = 56;
    public static final int RES_Y = 11;
    public static final int RES_Y0 = 34;
    public static final int RES_Y1 = 12;
    public static final int RES_Y5 = 3;
    public static final int RES_Y6 = 57;
    public static final int RES_Z0 = 35;
    public static final int RES_Z1 = 15;
    public static final int RES_Z2 = 0;
    public static final int RES_Z3 = 0;
    public static final int RES_Z5 = 4;
    public static final int RES_Z6 = 58;
    /**
     * Java names are case-sensitive, so RES_a0 (0) and RES_A0 (10) are different constants; a slip
     * in case still compiles and gives another value. Lowercase a0 to l0 count 0 to 11, o0 is 3,
     * and q0 to z0 count 0 to 9.
     */
    public static final int RES_a0 = 0;
    public static final int RES_a1 = 36;
    public static final int RES_a2 = 16;
    public static final int RES_a3 = 1;
    public static final int RES_a6 = 5;
    public static final int RES_a7 = 59;
    public static final int RES_b0 = 1;
    public static final int RES_b1 = 37;
    public static final int RES_b3 = 2;
    public static final int RES_b6 = 6;
    public static final int RES_b7 = 60;
    public static final int RES_c0 = 2;
    public static final int RES_c1 = 39;
    public static final int RES_c2 = 0;
    public static final int RES_c6 = 7;
    public static final int RES_c7 = 61;
    public static final int RES_d0 = 3;
    public static final int RES_d1 = 40;
    public static final int RES_d3 = 1;
    public static final int RES_d6 = 8;
    public static final int RES_d7 = 62;
    public static final int RES_e0 = 4;
    public static final int RES_e1 = 41;
    public static final int RES_e2 = 0;
    public static final int RES_e3 = 2;
    public static final int RES_e5 = 0;
    public static final int RES_e6 = 9;
    public static final int RES_f0 = 5;
    public static final int RES_f2 = 1;
    public static final int RES_f3 = 3;
    public static final int RES_f5 = 1;
    public static final int RES_f6 = 10;
    /**
     * f7 to h7 count 0 to 2, a run separate from a7 to d7 (59 to 62) despite the shared 7 suffix.
     */
    public static final int RES_f7 = 0;
    public static final int RES_g0 = 6;
    public static final int RES_g1 = 0;
    public static final int RES_g3 = 4;
    public static final int RES_g5 = 2;
    public static final int RES_g6 = 11;
    public static final int RES_g7 = 1;
    public static final int RES_h0 = 7;
    public static final int RES_h1 = 1;
    public static final int RES_h3 = 6;
    public static final int RES_h5 = 3;
    public static final int RES_h6 = 12;
    public static final int RES_h7 = 2;
    public static final int RES_i0 = 8;
    public static final int RES_i1 = 2;
    public static final int RES_i3 = 7;
    public static final int RES_i5 = 4;
    public static final int RES_i6 = 13;
    public static final int RES_j0 = 9;
    public static final int RES_j1 = 3;
    public static final int RES_j2 = 0;
    public static final int RES_j3 = 8;
    public static final int RES_j5 = 5;
    public static final int RES_j6 = 14;
    public static final int RES_k0 = 10;
    public static final int RES_k1 = 4;
    public static final int RES_k2 = 1;
    public static final int RES_k3 = 9;
    public static final int RES_k5 = 6;
    public static final int RES_k6 = 15;
    public static final int RES_l = 0;
    public static final int RES_l0 = 11;
    public static final int RES_l1 = 5;
    public static final int RES_l2 = 2;
    public static final int RES_l5 = 7;
    public static final int RES_l6 = 16;
    public static final int RES_m = 1;
    public static final int RES_m1 = 6;
    public static final int RES_m3 = 0;
    public static final int RES_m5 = 8;
    public static final int RES_m6 = 17;
    public static final int RES_n = 2;
    public static final int RES_n3 = 1;
    public static final int RES_n5 = 9;
    public static final int RES_n6 = 18;
    public static final int RES_o = 3;
    public static final int RES_o0 = 3;
    public static final int RES_o3 = 2;
    public static final int RES_o5 = 10;
    public static final int RES_o6 = 19;
    public static final int RES_p = 4;
    public static final int RES_p1 = 0;
    public static final int RES_p3 = 3;
    public static final int RES_p5 = 11;
    public static final int RES_p6 = 20;
    public static final int RES_q = 5;
    public static final int RES_q0 = 0;
    public static final int RES_q1 = 1;
    public static final int RES_q3 = 4;
    public static final int RES_q4 = 0;
    public static final int RES_q5 = 12;
    public static final int RES_q6 = 21;
    public static final int RES_r = 6;
    public static final int RES_r0 = 1;
    public static final int RES_r3 = 5;
    public static final int RES_r5 = 13;
    public static final int RES_r6 = 22;
    public static final int RES_s = 7;
    public static final int RES_s0 = 2;
    public static final int RES_s1 = 0;
    public static final int RES_s3 = 6;
    public static final int RES_s5 = 14;
    public static final int RES_s6 = 23;
    public static final int RES_t0 = 3;
    public static final int RES_t1 = 1;
    public static final int RES_t3 = 7;
    public static final int RES_t5 = 15;
    public static final int RES_t6 = 24;
    public static final int RES_u0 = 4;
    public static final int RES_u1 = 2;
    public static final int RES_u3 = 8;
    public static final int RES_u5 = 16;
    public static final int RES_u6 = 25;
    public static final int RES_v = 0;
    public static final int RES_v0 = 5;
    public static final int RES_v3 = 9;
    public static final int RES_v5 = 17;
    public static final int RES_v6 = 26;
    public static final int RES_w = 1;
    public static final int RES_w0 = 6;
    public static final int RES_w4 = 0;
    public static final int RES_w5 = 18;
    public static final int RES_w6 = 27;
    public static final int RES_x0 = 7;
    public static final int RES_x3 = 0;
    public static final int RES_x5 = 19;
    public static final int RES_x6 = 28;
    public static final int RES_y0 = 8;
    public static final int RES_y3 = 1;
    public static final int RES_y5 = 20;
    public static final int RES_y6 = 29;
    public static final int RES_z0 = 9;
    public static final int RES_z3 = 2;
    public static final int RES_z4 = 0;
    public static final int RES_z5 = 21;
    public static final int RES_z6 = 30;
    /**
     * Each ATTRS_ field is a blank final, filled once in the static block that follows these
     * declarations; an array left unassigned there, or assigned twice, fails to compile. final
     * fixes only the reference: any class can overwrite an element, and every later reader of that
     * array sees the changed value.
     */
    public static final int[] ATTRS_a;
    public static final int[] ATTRS_b;
    public static final int[] ATTRS_c;
    public static final int[] ATTRS_d;
    public static final int[] ATTRS_e;
    public static final int[] ATTRS_f;
    public static final int[] ATTRS_g;
    public static final int[] ATTRS_h;
    public static final int[] ATTRS_i;
    public static final int[] ATTRS_j;
    public static final int[] ATTRS_k;
    public static final int[] ATTRS_t;
    public static final int[] ATTRS_u;
    public static final int[] ATTRS_x;
    public static final int[] ATTRS_y;
    public static final int[] ATTRS_z;
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_K;
    public static final int[] ATTRS_L;
    public static final int[] ATTRS_M;
    public static final int[] ATTRS_Z;
    public static final int[] ATTRS_m0;
    public static final int[] ATTRS_n0;
    public static final int[] ATTRS_p0;
    public static final int[] ATTRS_f1;
    public static final int[] ATTRS_n1;
    public static final int[] ATTRS_o1;
    public static final int[] ATTRS_r1;
    public static final int[] ATTRS_v1;
    public static final int[] ATTRS_w1;
    public static final int[] ATTRS_x1;
    public static final int[] ATTRS_y1;
    public static final int[] ATTRS_z1;
    public static final int[] ATTRS_A1;
    public static final int[] ATTRS_B1;
    public static final int[] ATTRS_C1;
    public static final int[] ATTRS_D1;
    public static final int[] ATTRS_E1;
    public static final int[] ATTRS_F1;
    public static final int[] ATTRS_G1;
    public static final int[] ATTRS_H1;
    public static final int[] ATTRS_I1;
    public static final int[] ATTRS_L1;
    public static final int[] ATTRS_b2;
    public static final int[] ATTRS_d2;
    public static final int[] ATTRS_g2;
    public static final int[] ATTRS_h2;
    public static final int[] ATTRS_i2;
    public static final int[] ATTRS_m2;
    public static final int[] ATTRS_n2;
    public static final int[] ATTRS_o2;
    public static final int[] ATTRS_p2;
    public static final int[] ATTRS_q2;
    public static final int[] ATTRS_r2;
    public static final int[] ATTRS_s2;
    public static final int[] ATTRS_t2;
    public static final int[] ATTRS_u2;
    public static final int[] ATTRS_v2;
    public static final int[] ATTRS_w2;
    public static final int[] ATTRS_x2;
    public static final int[] ATTRS_y2;
    public static final int[] ATTRS_z2;
    public static final int[] ATTRS_A2;
    public static final int[] ATTRS_B2;
    public static final int[] ATTRS_C2;
    public static final int[] ATTRS_E2;
    public static final int[] ATTRS_Y2;
    public static final int[] ATTRS_c3;
    public static final int[] ATTRS_l3;
    public static final int[] ATTRS_w3;
    public static final int[] ATTRS_G3;
    public static final int[] ATTRS_J3;
    public static final int[] ATTRS_M3;
    public static final int[] ATTRS_P3;
    public static final int[] ATTRS_T3;
    public static final int[] ATTRS_X3;
    public static final int[] ATTRS_Y3;
    public static final int[] ATTRS_a4;
    public static final int[] ATTRS_b4;
    public static final int[] ATTRS_c4;
    public static final int[] ATTRS_d4;
    public static final int[] ATTRS_e4;
    public static final int[] ATTRS_f4;
    public static final int[] ATTRS_g4;
    public static final int[] ATTRS_h4;
    public static final int[] ATTRS_i4;
    public static final int[] ATTRS_j4;
    public static final int[] ATTRS_k4;
    public static final int[] ATTRS_l4;
    public static final int[] ATTRS_m4;
    public static final int[] ATTRS_n4;
    public static final int[] ATTRS_o4;
    public static final int[] ATTRS_p4;
    public static final int[] ATTRS_r4;
    public static final int[] ATTRS_s4;
    public static final int[] ATTRS_t4;
    public static final int[] ATTRS_u4;
    public static final int[] ATTRS_v4;
    public static final int[] ATTRS_x4;
    public static final int[] ATTRS_y4;
    public static final int[] ATTRS_J4;
    public static final int[] ATTRS_K4;
    public static final int[] ATTRS_L4;
    public static final int[] ATTRS_M4;
    public static final int[] ATTRS_V4;
    public static final int[] ATTRS_W4;
    public static final int[] ATTRS_X4;
    public static final int[] ATTRS_Y4;
    public static final int[] ATTRS_Z4;
    public static final int[] ATTRS_a5;
    public static final int[] ATTRS_b5;
    public static final int[] ATTRS_c5;
    public static final int[] ATTRS_d5;
    public static final int[] ATTRS_E5;
    public static final int[] ATTRS_S5;
    public static final int[] ATTRS_U5;
    public static final int[] ATTRS_e7;
    public static final int[] ATTRS_i7;
    public static final int[] ATTRS_j7;
    public static final int[] ATTRS_k7;
    public static final int[] ATTRS_l7;
    public static final int[] ATTRS_m7;
    public static final int[] ATTRS_n7;
    public static final int[] ATTRS_o7;
    public static final int[] ATTRS_p7;
    public static final int[] ATTRS_q7;

    static {
        // Each array below lists distinct values in strictly ascending order, so an added entry
        // has to go at its sorted place to keep that pattern. Every array is a separate object
        // created when this block runs. Two arrays with equal contents are therefore still
        // different objects: == is false for them, and Arrays.equals is true.
        ATTRS_a = new int[]{2130968644, 2130968651, 2130968652, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845,
                2130968846, 2130968888, 2130968911, 2130968912, 2130968944, 2130969044, 2130969051, 2130969057,
                2130969058, 2130969061, 2130969073, 2130969095, 2130969207, 2130969278, 2130969327, 2130969335,
                2130969336, 2130969460, 2130969463, 2130969558, 2130969568};
        // Single-element arrays such as this one, ATTRS_c and ATTRS_m0 have index 0 as their only
        // valid index.
        ATTRS_b = new int[]{16842931};
        ATTRS_c = new int[]{16843071};
        // Empty array: its length is 0, so any indexed read throws ArrayIndexOutOfBoundsException,
        // and a loop over it runs zero times.
        ATTRS_d = new int[0];
        ATTRS_e = new int[]{2130968644, 2130968651, 2130968803, 2130969044, 2130969463, 2130969568};
        ATTRS_f = new int[]{2130968965, 2130969079};
        ATTRS_g = new int[]{16842994, 2130968698, 2130968699, 2130969196, 2130969197, 2130969274, 2130969394, 2130969396};
        // Same six values in the same order as ATTRS_X4, but a separate array, so writing to one
        // leaves the other unchanged.
        ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_i = new int[]{16842960, 16843161};
        ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130968944, 2130968966, 2130969184, 2130969185, 2130969427};
        ATTRS_t = new int[]{2130969420, 2130969421, 2130969423, 2130969424};
        ATTRS_u = new int[]{2130969181, 2130969182};
        ATTRS_x = new int[]{16843033, 2130969410, 2130969556, 2130969557};
        ATTRS_y = new int[]{16843074, 2130969552, 2130969553, 2130969554};
        ATTRS_z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_A = new int[]{16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968928, 2130968929,
                2130968930, 2130968931, 2130968933, 2130968934, 2130968935, 2130968936, 2130969003, 2130969026,
                2130969034, 2130969117, 2130969187, 2130969506, 2130969535};
        ATTRS_B = new int[]{16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
                2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595,
                2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
                2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
                2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968637, 2130968674, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968695, 2130968700, 2130968701, 2130968758, 2130968767,
                2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968824,
                2130968825, 2130968831, 2130968856, 2130968908, 2130968909, 2130968910, 2130968913, 2130968915,
                2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130969057, 2130969071, 2130969192,
                2130969193, 2130969194, 2130969195, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
                2130969203, 2130969204, 2130969205, 2130969206, 2130969300, 2130969301, 2130969302, 2130969326,
                2130969328, 2130969339, 2130969341, 2130969342, 2130969343, 2130969376, 2130969377, 2130969378,
                2130969379, 2130969406, 2130969407, 2130969472, 2130969517, 2130969519, 2130969520, 2130969521,
                2130969523, 2130969524, 2130969525, 2130969526, 2130969530, 2130969531, 2130969570, 2130969571,
                2130969572, 2130969573, 2130969609, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
                2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
        ATTRS_C = new int[]{2130968645, 2130968655, 2130968657, 2130969059, 2130969240, 2130969282, 2130969608};
        ATTRS_K = new int[]{16843065, 2130969049, 2130969074, 2130969253, 2130969387, 2130969389, 2130969580, 2130969583,
                2130969585};
        ATTRS_L = new int[]{2130968653, 2130968944, 2130968984, 2130968985, 2130968987, 2130968988, 2130968989, 2130969052,
                2130969293, 2130969295, 2130969296};
        ATTRS_M = new int[]{2130968653, 2130968944, 2130969087, 2130969090, 2130969092, 2130969093, 2130969096, 2130969108,
                2130969109, 2130969110, 2130969116, 2130969250};
        ATTRS_Z = new int[]{16843840, 2130968653, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670,
                2130968671, 2130968672, 2130969039, 2130969382, 2130969385};
        ATTRS_m0 = new int[]{2130968620};
        ATTRS_n0 = new int[]{16843071, 16843072, 2130968704, 2130968705, 2130968706, 2130968708, 2130968709, 2130968710,
                2130968847, 2130968848, 2130968850, 2130968851, 2130968853};
        ATTRS_p0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968761, 2130968762,
                2130968765, 2130968766, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774,
                2130968775, 2130968776, 2130968777, 2130968778, 2130968783, 2130968784, 2130968785, 2130968787,
                2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968957,
                2130969050, 2130969062, 2130969066, 2130969351, 2130969382, 2130969385, 2130969391, 2130969532,
                2130969537};
        ATTRS_f1 = new int[]{2130968760, 2130968779, 2130968780, 2130968781, 2130969380, 2130969397, 2130969398};
        ATTRS_n1 = new int[]{2130969075, 2130969077, 2130969078};
        ATTRS_o1 = new int[]{2130968792, 2130968795};
        ATTRS_r1 = new int[]{2130968793, 2130969232, 2130969381};
        ATTRS_v1 = new int[]{2130968807, 2130968808, 2130968854, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
                2130968973, 2130968974, 2130969243, 2130969370, 2130969373, 2130969428, 2130969558, 2130969559,
                2130969569};
        ATTRS_w1 = new int[]{2130969125, 2130969126};
        ATTRS_x1 = new int[]{16843173, 16843551, 2130968621};
        ATTRS_y1 = new int[]{16843015, 2130968696, 2130968702, 2130968703};
        ATTRS_z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968659,
                2130968660, 2130968661, 2130968757, 2130968836, 2130968837, 2130968927, 2130969006, 2130969007,
                2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
                2130969016, 2130969017, 2130969018, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
                2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
                2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
                2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
                2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
                2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969177, 2130969268, 2130969269, 2130969309, 2130969320, 2130969589, 2130969591,
                2130969610};
        ATTRS_A1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130968659, 2130968660, 2130968661, 2130968757,
                2130968833, 2130968836, 2130968837, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
                2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
                2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969119, 2130969127, 2130969128,
                2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
                2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
                2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
                2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
                2130969180};
        ATTRS_B1 = new int[]{2130968839, 2130969324};
        ATTRS_C1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968624, 2130968659, 2130968660, 2130968661, 2130968757, 2130968836, 2130968837, 2130968903,
                2130968927, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
                2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969020, 2130969021,
                2130969022, 2130969023, 2130969024, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
                2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
                2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969170, 2130969171, 2130969172,
                2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969268, 2130969269, 2130969309,
                2130969320, 2130969589, 2130969591};
        ATTRS_D1 = new int[]{2130969113, 2130969426};
        ATTRS_E1 = new int[]{16842931, 2130969122, 2130969123, 2130969124, 2130969169, 2130969178, 2130969179};
        ATTRS_F1 = new int[]{2130968636, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968889,
                2130968890};
        ATTRS_G1 = new int[]{2130968634, 2130968635, 2130968658, 2130968810, 2130968932, 2130969038, 2130969405, 2130969540};
        ATTRS_H1 = new int[]{2130968806, 2130968944, 2130968982, 2130969050, 2130969391, 2130969395};
        ATTRS_I1 = new int[]{2130968662, 2130968663};
        ATTRS_L1 = new int[]{16842766, 2130968653, 2130968654, 2130968673, 2130968944, 2130968957, 2130968990, 2130968992,
                2130969050, 2130969060, 2130969242, 2130969333, 2130969351, 2130969382, 2130969385, 2130969391,
                2130969597};
        // Holds only the first value of ATTRS_I1, so index 0 here and index 0 there read the same
        // number.
        ATTRS_b2 = new int[]{2130968662};
        ATTRS_d2 = new int[]{2130969104, 2130969190};
        ATTRS_g2 = new int[]{2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032};
        ATTRS_h2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969025, 2130969033, 2130969034, 2130969035,
                2130969596};
        ATTRS_i2 = new int[]{16843017, 16843264, 2130969036};
        ATTRS_m2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_n2 = new int[]{16843173, 16844052};
        ATTRS_o2 = new int[]{2130968623, 2130968690, 2130968855, 2130968875, 2130969291, 2130969352, 2130969353, 2130969368,
                2130969612};
        // Equal to the last three values of ATTRS_L, held in its own array.
        ATTRS_p2 = new int[]{2130969293, 2130969295, 2130969296};
        ATTRS_q2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968881, 2130969037, 2130969268, 2130969270, 2130969589, 2130969591};
        // ATTRS_r2 and ATTRS_t2 share their first sixteen values and differ only in the last four.
        // ATTRS_q2 holds those same sixteen, plus two more near the start, and has neither tail.
        ATTRS_r2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968881, 2130969037, 2130969268, 2130969270, 2130969589, 2130969591, 2130969614,
                2130969615, 2130969616, 2130969617};
        ATTRS_s2 = new int[]{2130968881, 2130968927, 2130969037, 2130969111, 2130969270, 2130969309, 2130969311, 2130969312,
                2130969313, 2130969314, 2130969399, 2130969589};
        ATTRS_t2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968881, 2130969037, 2130969268, 2130969270, 2130969589, 2130969591, 2130969613,
                2130969614, 2130969615, 2130969616};
        ATTRS_u2 = new int[]{2130969037, 2130969270, 2130969271, 2130969272, 2130969284, 2130969286, 2130969287, 2130969593,
                2130969594, 2130969595};
        ATTRS_v2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968659, 2130968660, 2130968661, 2130968757, 2130968836, 2130968837, 2130969127, 2130969128,
                2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
                2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969159, 2130969160, 2130969161,
                2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969170,
                2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969241,
                2130969247, 2130969252, 2130969256};
        ATTRS_w2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968912, 2130968914, 2130969249, 2130969390};
        ATTRS_x2 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_y2 = new int[]{2130969072, 2130969076};
        ATTRS_z2 = new int[]{16843436, 16843437};
        ATTRS_A2 = new int[]{2130968646, 2130968647, 2130968648, 2130968649};
        ATTRS_B2 = new int[]{2130969209, 2130969210, 2130969211, 2130969212, 2130969213};
        ATTRS_C2 = new int[]{16843296};
        ATTRS_E2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968863,
                2130968944, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969351,
                2130969382, 2130969385, 2130969456, 2130969457};
        ATTRS_Y2 = new int[]{2130968759, 2130969380, 2130969398};
        ATTRS_c3 = new int[]{16843277, 2130968891, 2130968892, 2130968893, 2130968894, 2130969281, 2130969340, 2130969628,
                2130969629, 2130969630};
        ATTRS_l3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969088, 2130969097, 2130969098, 2130969105,
                2130969106, 2130969110};
        ATTRS_w3 = new int[]{16843237, 2130968707, 2130968761, 2130968763, 2130968764, 2130968765, 2130969351, 2130969382,
                2130969385, 2130969422, 2130969456, 2130969457};
        // ATTRS_G3 and ATTRS_J3 hold the same two values, and ATTRS_b5 holds only the second of
        // them.
        ATTRS_G3 = new int[]{2130968702, 2130969598};
        ATTRS_J3 = new int[]{2130968702, 2130969598};
        // Equal to the last two values of ATTRS_Z; the same adjacent pair also sits inside
        // ATTRS_p0, ATTRS_E2 and ATTRS_J4.
        ATTRS_M3 = new int[]{2130969382, 2130969385};
        // ATTRS_P3 and ATTRS_T3 differ only in their first element.
        ATTRS_P3 = new int[]{16843958, 16844159, 2130969187};
        ATTRS_T3 = new int[]{16842804, 16844159, 2130969187};
        ATTRS_X3 = new int[]{2130968794, 2130969112};
        ATTRS_Y3 = new int[]{2130969277};
        ATTRS_a4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_b4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968594, 2130968612, 2130968614, 2130968622, 2130968840,
                2130969067, 2130969068, 2130969283, 2130969388, 2130969575};
        ATTRS_c4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969332, 2130969458};
        ATTRS_d4 = new int[]{2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263};
        ATTRS_e4 = new int[]{2130968624, 2130968927, 2130969267, 2130969269, 2130969309, 2130969589};
        ATTRS_f4 = new int[]{2130969285, 2130969288};
        ATTRS_g4 = new int[]{2130968632, 2130968880, 2130969119, 2130969265, 2130969268, 2130969392};
        ATTRS_h4 = new int[]{2130968898, 2130969120};
        ATTRS_i4 = new int[]{2130969502, 2130969503, 2130969504};
        ATTRS_j4 = new int[]{16842964, 16842973, 16843039, 2130968944, 2130969043, 2130969087, 2130969089, 2130969091,
                2130969092, 2130969093, 2130969094, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
                2130969102, 2130969103, 2130969107, 2130969110, 2130969250, 2130969382, 2130969385};
        ATTRS_k4 = new int[]{2130968790, 2130969501};
        ATTRS_l4 = new int[]{2130968918, 2130968924, 2130968925, 2130969186, 2130969237, 2130969246, 2130969273, 2130969280,
                2130969289, 2130969576, 2130969577, 2130969578};
        ATTRS_m4 = new int[]{16843126, 16843465, 2130969290};
        ATTRS_n4 = new int[]{2130969419};
        ATTRS_o4 = new int[]{16842972, 16843551, 2130969158, 2130969268, 2130969610};
        ATTRS_p4 = new int[]{2130969232};
        ATTRS_r4 = new int[]{2130969254, 2130969607};
        ATTRS_s4 = new int[]{2130969292, 2130969298};
        ATTRS_t4 = new int[]{16842948, 16842987, 16842993, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
                2130969121, 2130969349, 2130969404, 2130969411};
        ATTRS_u4 = new int[]{2130969081};
        ATTRS_v4 = new int[]{2130968669};
        ATTRS_x4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968796, 2130968832, 2130968899, 2130969040,
                2130969069, 2130969118, 2130969337, 2130969338, 2130969374, 2130969375, 2130969459, 2130969467,
                2130969611};
        ATTRS_y4 = new int[]{2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968864, 2130968865, 2130968866,
                2130968867, 2130968868};
        ATTRS_J4 = new int[]{2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130969382,
                2130969385, 2130969456, 2130969457};
        ATTRS_K4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969041, 2130969042, 2130969114, 2130969115,
                2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969549, 2130969550, 2130969551,
                2130969555, 2130969580, 2130969581, 2130969582, 2130969584};
        ATTRS_L4 = new int[]{2130969401, 2130969402, 2130969403};
        ATTRS_M4 = new int[]{16843039, 2130968613, 2130968626, 2130968650, 2130968653, 2130968654, 2130968944, 2130969238};
        ATTRS_V4 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969327};
        ATTRS_W4 = new int[]{16842960, 2130968838};
        // Same contents as ATTRS_h, in its own array.
        ATTRS_X4 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_Y4 = new int[]{16843161};
        ATTRS_Z4 = new int[]{2130968900};
        ATTRS_a5 = new int[]{16843044, 16843045, 16843074, 2130969393, 2130969408, 2130969470, 2130969471, 2130969473,
                2130969546, 2130969547, 2130969548, 2130969579, 2130969586, 2130969587};
        ATTRS_b5 = new int[]{2130969598};
        ATTRS_c5 = new int[]{16842754, 16842994, 16843087};
        ATTRS_d5 = new int[]{2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481,
                2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489,
                2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969498,
                2130969499, 2130969500};
        ATTRS_E5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969026, 2130969034, 2130969506, 2130969535};
        ATTRS_S5 = new int[]{2130969533};
        ATTRS_U5 = new int[]{16842766, 16842906, 16843088, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
                2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968869, 2130968870,
                2130968871, 2130968872, 2130968873, 2130968874, 2130968948, 2130968949, 2130968950, 2130968951,
                2130968952, 2130968953, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963,
                2130968964, 2130968967, 2130969045, 2130969046, 2130969047, 2130969048, 2130969053, 2130969054,
                2130969055, 2130969056, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969321,
                2130969322, 2130969323, 2130969329, 2130969330, 2130969331, 2130969382, 2130969385, 2130969413,
                2130969414, 2130969415, 2130969416, 2130969417, 2130969464, 2130969465, 2130969466};
        ATTRS_e7 = new int[]{16842804, 2130968955, 2130968956};
        ATTRS_i7 = new int[]{16842927, 16843072, 2130968697, 2130968804, 2130968805, 2130968841, 2130968842, 2130968843,
                2130968844, 2130968845, 2130968846, 2130969207, 2130969208, 2130969239, 2130969250, 2130969275,
                2130969276, 2130969327, 2130969460, 2130969461, 2130969462, 2130969558, 2130969560, 2130969561,
                2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567};
        ATTRS_j7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653};
        ATTRS_k7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840};
        ATTRS_l7 = new int[]{16842960, 2130968643, 2130968834, 2130968835, 2130968940, 2130969120, 2130969266, 2130969309,
                2130969412, 2130969588, 2130969590};
        ATTRS_m7 = new int[]{2130968838, 2130969345, 2130969346, 2130969347, 2130969348};
        ATTRS_n7 = new int[]{16842752, 16842970, 2130969294, 2130969297, 2130969538};
        ATTRS_o7 = new int[]{16842964, 2130968653, 2130968654};
        ATTRS_p7 = new int[]{16842948};
        // The last assignment in this block. Once it finishes, every ATTRS_ field is non-null, and
        // only then does the attrResId block below run.
        ATTRS_q7 = new int[]{16842960, 16842994, 16842995};
    }

    /**
     * Written in hex but still a compile-time constant, so its value is copied into reading
     * classes, and reading it does not initialize this class.
     */
    public static final int resourceId = 0x7f080079;

    /**
     * Assigned only in the static block below, so it is not a compile-time constant. Readers fetch
     * it through this class, and the first such read initializes the class and builds all ATTRS_
     * arrays before returning.
     */
    public static final int attrResId;

    static {
        attrResId = 0x7f040300;
    }

    /**
     * Set in its declaration from R.drawable.default_icon. Whether readers get a copied value or a
     * run-time read depends on whether that R field is itself a constant.
     */
    public final static int RESOURCE_ID = R.drawable.default_icon;
}
