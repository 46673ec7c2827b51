/*
 * Shared constants: the asset path of the font drawn on e-cards, and distinct integer codes from 1
 * to 8 that tell the e-card variants apart.
 */
package com.cyvidor.app.data;

public class MicareConstants {

    public static final String FONT_PATH_ECARD = "fonts/TrebuchetMS.ttf";

    public static final int TAKAFUL_ECARD = 1;
    public static final int GREAT_EASTERN_ECARD = 2;
    public static final int MPI_ECARD = 3;
    public static final int MICARE_ECARD = 4;
    public static final int AXA_ECARD = 5;
    public static final int SHELL_B_ECARD = 6;
    public static final int SHELL_G_ECARD = 7;
    public static final int HLB_ECARD = 8;
    
}
