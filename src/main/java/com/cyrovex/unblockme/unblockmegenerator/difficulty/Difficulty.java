/*
 * Maps a move count to a band from 1 to 10: under 5 is 1, 5-7 is 2, 8-10 is 3, then four moves per
 * band, 35 up is 10.
 */
package com.cyrovex.unblockme.unblockmegenerator.difficulty;

public class Difficulty {
    public static int bandFor(int moves){
        if(moves < 5) return 1;
        else if(moves < 8) return 2;
        else if(moves < 11) return 3;
        else if(moves < 15) return 4;
        else if(moves < 19) return 5;
        else if(moves < 23) return 6;
        else if(moves < 27) return 7;
        else if(moves < 31) return 8;
        else if(moves < 35) return 9;
        else if(moves >= 35)return 10;
        return 0;
    }
}
