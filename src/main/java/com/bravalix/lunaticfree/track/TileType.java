/*
 * Lists the regions of one 2048x1024 texture atlas that tiles are drawn from. Each constant stores
 * a pixel rectangle as left, top, right, bottom, together with a rotation code.
 * TileRandomizer.mapUv interpolates inside that rectangle and divides by the atlas size, while
 * TileRandomizer looks constants up by ordinal. Putting right before left, or bottom above top,
 * mirrors the region on that axis.
 */
package com.bravalix.lunaticfree.track;

/**
 * Enum describing all Types of tiles.
 */
public enum TileType 
{
		
	/**
	 * Declaration order matters: TileRandomizer works with ordinals, so inserting or reordering
	 * constants changes what a stored ordinal refers to. STD_STREET is ordinal 0, the fallback for
	 * out-of-range ordinals, and mapUv replaces it with the chosen street variant.
	 */
	STD_STREET(0, 0, 255, 255, 0),
	/**
	 * The 32 street looks are eight rectangles repeated with rotations 0 to 3 in blocks of eight.
	 * Variant n therefore uses the rectangle of variant n % 8 turned n / 8 times; for example,
	 * STD_STREET13 is STD_STREET5 turned once.
	 */
	STD_STREET0(0, 0, 127, 127, 0),
	STD_STREET1(128, 0, 255, 127, 0),
	/**
	 * Left above right mirrors horizontally: the stored span runs from 128.5 down to 0.5, so u = 0
	 * samples x 128.5 and u = 1 samples x 0.5.
	 */
	STD_STREET2(128, 0, 1, 127, 0),
	STD_STREET3(256, 0, 129, 127, 0),
	STD_STREET4(0, 256, 127, 383, 0),
	STD_STREET5(128, 256, 255, 383, 0),
	STD_STREET6(128, 256, 1, 383, 0),
	STD_STREET7(256, 256, 129, 383, 0),
	STD_STREET8(0, 0, 127, 127, 1),
	STD_STREET9(128, 0, 255, 127, 1),
	STD_STREET10(128, 0, 1, 127, 1),
	STD_STREET11(256, 0, 129, 127, 1),
	STD_STREET12(0, 256, 127, 383, 1),
	STD_STREET13(128, 256, 255, 383, 1),
	STD_STREET14(128, 256, 1, 383, 1),
	STD_STREET15(256, 256, 129, 383, 1),
	STD_STREET16(0, 0, 127, 127, 2),
	STD_STREET17(128, 0, 255, 127, 2),
	STD_STREET18(128, 0, 1, 127, 2),
	STD_STREET19(256, 0, 129, 127, 2),
	STD_STREET20(0, 256, 127, 383, 2),
	STD_STREET21(128, 256, 255, 383, 2),
	STD_STREET22(128, 256, 1, 383, 2),
	STD_STREET23(256, 256, 129, 383, 2),
	STD_STREET24(0, 0, 127, 127, 3),
	STD_STREET25(128, 0, 255, 127, 3),
	STD_STREET26(128, 0, 1, 127, 3),
	STD_STREET27(256, 0, 129, 127, 3),
	STD_STREET28(0, 256, 127, 383, 3),
	STD_STREET29(128, 256, 255, 383, 3),
	STD_STREET30(128, 256, 1, 383, 3),
	STD_STREET31(256, 256, 129, 383, 3),
	
	STD_STREET_EMPTY(896, 0, 1023, 128, 0),
	START(768, 256, 1023, 319, 0),
	FINISH(768, 384, 1023, 447, 0),
	CHECKPOINT(768, 448, 1023, 511, 0),
	FARBVERLAUF_ZWEISEITIG(532, 0, 562, 128, 0),
	FARBVERLAUF_EINSEITIG(592, 0, 602, 128, 0),			
	SPECIAL_ARROW0(640, 0, 767, 128, 0),
	SPECIAL_ARROW90(640, 0, 767, 128, 1),
	SPECIAL_ARROW180(640, 0, 767, 128, 2),
	SPECIAL_ARRO270(640, 0, 767, 128, 3),	
	CM_RIGHT(0, 513, 512, 1023, 2), 	
	CM_FRONT(512, 513, 1024, 1023, 2), 	
	CM_LEFT(1024, 513, 1536, 895, 2),  	
	CM_BACK(1536, 513, 2048, 1023, 2),	
	CM_TOP(1025, 1, 1535, 511, 2),   	
	CM_BOTTOM(1544, 5, 2040, 895, 2),	
	ACT_ARROW_UP(0, 384, 127, 511, 2),	
	ACT_ARROW_UPDOWN(128, 384, 255, 511, 2),
	ACT_KARO(256, 384, 383, 511, 2),		
	ACT_FOG(384, 384, 511, 511, 2),		
	ACT_BOUNCE(512, 384, 639, 511, 2),
	ARROW_SHOW_DIRECTION0(640, 384, 768, 511, 0),
	ARROW_SHOW_DIRECTION1(640, 384, 768, 511, 1),
	ARROW_SHOW_DIRECTION2(640, 384, 768, 511, 2),
	ARROW_SHOW_DIRECTION3(640, 384, 768, 511, 3),
	WHITE(906, 10, 916, 20, 0),	
	STD_STREET_ONLY_BORDER(896, 128, 1024, 256, 0),
	STD_BALUSTRADE_WITH_BORDER(768, 128, 896, 256, 0),	
	HINT_AUSRUFEZEICHEN0(640, 0, 768, 128, 0),	
	HINT_AUSRUFEZEICHEN1(640, 0, 768, 128, 1),	
	HINT_AUSRUFEZEICHEN2(640, 0, 768, 128, 2),	
	HINT_AUSRUFEZEICHEN3(640, 0, 768, 128, 3),	
	HINT_X0(769, 1, 891, 127, 0),	
	HINT_X1(768, 0, 896, 128, 1),	
	HINT_X2(768, 0, 896, 128, 2),	
	HINT_X3(768, 0, 896, 128, 3),	
	HINT_IDEALLINIE1_0(640, 128, 768, 255, 0),	
	HINT_IDEALLINIE1_1(640, 128, 768, 255, 1),	
	HINT_IDEALLINIE1_2(640, 128, 768, 255, 2),	
	HINT_IDEALLINIE1_3(640, 128, 768, 255, 3),	
	HINT_IDEALLINIE2_0(512, 128, 640, 255, 0),	
	HINT_IDEALLINIE2_1(512, 128, 640, 255, 1),	
	HINT_IDEALLINIE2_2(512, 128, 640, 255, 2),	
	HINT_IDEALLINIE2_3(512, 128, 640, 255, 3),	
	/**
	 * These run right to left over nearly the same columns as HINT_IDEALLINIE1_0 to _3, giving the
	 * mirrored image in the same four turns.
	 */
	HINT_IDEALLINIE1_4(767, 128, 640, 255, 0),	
	HINT_IDEALLINIE1_5(767, 128, 640, 255, 1),	
	HINT_IDEALLINIE1_6(767, 128, 640, 255, 2),	
	HINT_IDEALLINIE1_7(767, 128, 640, 255, 3),	
	HINT_IDEALLINIE2_4(639, 128, 512, 255, 0),	
	HINT_IDEALLINIE2_5(639, 128, 512, 255, 1),	
	HINT_IDEALLINIE2_6(639, 128, 512, 255, 2),	
	HINT_IDEALLINIE2_7(639, 128, 512, 255, 3),	
	AVATAR(630, 0, 634, 128, 0),
	AVATAR2(516, 0, 522, 128, 0),
	ACT_ARROW_UP1(0, 384, 127, 511, 0),		
	ACT_ARROW_UP2(0, 384, 127, 511, 1),		
	ACT_ARROW_UP3(0, 384, 127, 511, 3),		
	ACT_ARROW_UPDOWN1(128, 384, 255, 511, 0),	
	ACT_ARROW_UPDOWN2(128, 384, 255, 511, 1),	
	ACT_ARROW_UPDOWN3(128, 384, 255, 511, 3),	
	ACT_KARO1(256, 384, 383, 511, 0),	
	ACT_KARO2(256, 384, 383, 511, 1),	
	ACT_KARO3(256, 384, 383, 511, 3),	
	ACT_FOG1(384, 384, 511, 511, 0),	
	ACT_FOG2(384, 384, 511, 511, 1),	
	ACT_FOG3(384, 384, 511, 511, 3),	
	BACKGROUND_SIGN(384, 128, 511, 255, 0),
	HINT_EASY_1(0, 128, 255, 191, 0),
	HINT_EASY_2(0, 128, 255, 191, 2),
	/**
	 * HINT_EASY_3 swaps HINT_EASY_1's left and right for a horizontal mirror; HINT_EASY_4 does the
	 * same for the twice-turned HINT_EASY_2.
	 */
	HINT_EASY_3(255, 128, 0, 191, 0),
	HINT_EASY_4(255, 128, 0, 191, 2),
	HINT_HARD_1(0, 192, 255, 255, 0),
	HINT_HARD_2(0, 192, 255, 255, 2),
	HINT_HARD_3(255, 192, 0, 255, 0),
	HINT_HARD_4(255, 192, 0, 255, 2),
	HINT_SLOW_1(256, 0, 511, 127, 0),
	HINT_SLOW_2(256, 0, 511, 127, 2),
	HINT_SLOW_3(511, 0, 256, 127, 0),
	HINT_SLOW_4(511, 0, 256, 127, 2),
	BACKGROUND_SIGN_LIT(256, 128, 383, 255, 0),	
	HINT_IDEALLINIE3_0(256, 256, 383, 383, 0),	
	HINT_IDEALLINIE3_1(256, 256, 383, 383, 1),	
	HINT_IDEALLINIE3_2(256, 256, 383, 383, 2),	
	HINT_IDEALLINIE3_3(256, 256, 383, 383, 3),	
	HINT_IDEALLINIE3_4(383, 256, 256, 383, 0),	
	HINT_IDEALLINIE3_5(383, 256, 256, 383, 1),	
	HINT_IDEALLINIE3_6(383, 256, 256, 383, 2),	
	HINT_IDEALLINIE3_7(383, 256, 256, 383, 3),	
	
	/**
	 * Here top 191 lies below bottom 64 in the image, so the stored values are 191.5 and 63.5. v =
	 * 0 samples y 191.5 and v = 1 samples y 63.5, which flips the region vertically.
	 */
	HINT_EASY_ON_FLOOR0_A(0, 191, 127, 64, 0),
	HINT_EASY_ON_FLOOR0_B(128, 191, 255, 64, 0),
	HINT_EASY_ON_FLOOR1_A(0, 191, 127, 64, 1),
	HINT_EASY_ON_FLOOR1_B(128, 191, 255, 64, 1),
	HINT_EASY_ON_FLOOR2_A(0, 191, 127, 64, 2),
	HINT_EASY_ON_FLOOR2_B(128, 191, 255, 64, 2),
	HINT_EASY_ON_FLOOR3_A(0, 191, 127, 64, 3),
	HINT_EASY_ON_FLOOR3_B(128, 191, 255, 64, 3),
	
	HINT_HARD_ON_FLOOR0_A(0, 319, 127, 192, 0),
	HINT_HARD_ON_FLOOR0_B(128, 319, 255, 192, 0),
	HINT_HARD_ON_FLOOR1_A(0, 319, 127, 192, 1),
	HINT_HARD_ON_FLOOR1_B(128, 319, 255, 192, 1),
	HINT_HARD_ON_FLOOR2_A(0, 319, 127, 192, 2),
	HINT_HARD_ON_FLOOR2_B(128, 319, 255, 192, 2),
	HINT_HARD_ON_FLOOR3_A(0, 319, 127, 192, 3),
	HINT_HARD_ON_FLOOR3_B(128, 319, 255, 192, 3),
	
	HINT_JUMP_1(384, 256, 639, 319, 0),
	HINT_JUMP_2(384, 256, 639, 319, 2),
	HINT_JUMP_3(639, 256, 384, 319, 0),
	HINT_JUMP_4(639, 256, 384, 319, 2),
	HINT_VELOX_1(384, 320, 639, 383, 0),
	HINT_VELOX_2(384, 320, 639, 383, 2),
	HINT_VELOX_3(639, 320, 384, 383, 0),
	HINT_VELOX_4(639, 320, 384, 383, 2),
	HINT_FULLVERSION1(640, 320, 1023, 384, 0),
	HINT_FULLVERSION2(640, 320, 1023, 384, 2),
	HINT_FULLVERSION3(1023, 320, 640, 384, 0),
	HINT_FULLVERSION4(1023, 320, 640, 384, 2),
		
	/**
	 * BLOOD is the key that randomVariantOrdinal expands into BLOOD00 to BLOOD13; its own
	 * rectangle and rotation differ from every one of those.
	 */
	BLOOD(256, 0, 383, 127, 2),
	
	AVATAR_WHEEL1(0, 512, 127, 639, 2),
	AVATAR_WHEEL2(0, 640, 127, 767, 2),
	AVATAR_ENEMY_CAT1(128, 512, 255, 639, 2),
	AVATAR_ENEMY_CAT2(128, 640, 255, 767, 2),	
	AVATAR_ENEMY_BLOB1(256, 512, 383, 639, 2),
	AVATAR_ENEMY_BLOB2(256, 640, 383, 767, 2),	
	AVATAR_ENEMY_SPIDER1(384, 512, 511, 639, 2),
	AVATAR_ENEMY_SPIDER2(384, 640, 511, 767, 2),
	AVATAR_ENEMY_SUN1(512, 512, 639, 639, 2),
	AVATAR_ENEMY_SUN2(512, 640, 639, 767, 2),
	AVATAR_ENEMY_BIRD1(640, 512, 767, 639, 2),
	AVATAR_ENEMY_BIRD2(640, 640, 767, 767, 2),
	AVATAR_ENEMY_ONEEYE1(768, 512, 895, 639, 2),
	AVATAR_ENEMY_ONEEYE2(768, 640, 895, 767, 2),
	AVATAR_ENEMY_GHOST1(896, 512, 1023, 639, 2),
	AVATAR_ENEMY_GHOST2(896, 640, 1023, 767, 2),
	
	SHOT(389, 5, 506, 122, 2),
	
	BONUS_BOX(645, 5, 762, 122, 2),		
	
	BONUS_SHOT_NOREFLECT(5, 773, 122, 890, 0),		
	BONUS_SHOT_REFLECT(133, 773, 250, 890, 2),		
	BONUS_GRAVITYREVERSE(261, 773, 378, 890, 2),	
	
	WATER(645, 133, 762, 250, 2),
	FIRE(517, 133, 634, 250, 2),
	WALDSAUM1(5, 1019, 2042, 901, 2),							
	
	/**
	 * Each S_STREET pair shares a rectangle with rotations 0 and 4, so the second of each pair is
	 * the first mirrored in u with no turn.
	 */
	S_STREET00(1, 256, 127, 384, 0),	
	S_STREET01(1, 256, 127, 384, 4),	
	S_STREET10(129, 256, 255, 384, 0),	
	S_STREET11(129, 256, 255, 384, 4),	
	S_STREET20(257, 256, 383, 384, 0),	
	S_STREET21(257, 256, 383, 384, 4),	
	S_STREET30(385, 256, 511, 384, 0),	
	S_STREET31(385, 256, 511, 384, 4),	
	/**
	 * S_STONE00 is the key for the stone variants and matches S_STONE_00 in rectangle and
	 * rotation.
	 */
	S_STONE00(385, 384, 511, 512, 0),	
	
	S_ROCK00(1, 128, 127, 256, 0),
	S_ROCK01(1, 128, 127, 256, 4),
	S_ROCK10(129, 128, 255, 256, 0),
	S_ROCK11(129, 128, 255, 256, 4),
	S_ROCK20(257, 128, 383, 256, 0),
	S_ROCK21(257, 128, 383, 256, 4),
	S_ROCK30(385, 128, 511, 256, 0),
	S_ROCK31(385, 128, 511, 256, 4),
	
	/**
	 * Rotations 0, 1, 4 and 5 give each blood rectangle plain, turned once, mirrored, and mirrored
	 * then turned once.
	 */
	BLOOD00(259, 5, 381, 125, 0), 	
	BLOOD01(259, 5, 381, 125, 1), 	
	BLOOD02(259, 5, 381, 125, 4),  	
	BLOOD03(259, 5, 381, 125, 5),  		
	BLOOD10(131, 5, 253, 125, 0),  	
	BLOOD11(131, 5, 253, 125, 1),  	
	BLOOD12(131, 5, 253, 125, 4),  	
	BLOOD13(131, 5, 253, 125, 5),
	
	
	
	SPRING(2, 2, 126, 126, 0),						
	
	HEXENHAUS(772, 386, 1020, 510, 0),				
	HILL(772, 130, 1020, 382, 0),					
	SHIELD(898, 2, 1022, 126, 0),					
	
	AVATAR_ENEMY_FISH1(768, 768, 895, 895, 2),
	AVATAR_ENEMY_FISH2(896, 768, 1023, 895, 2),
	AVATAR_ENEMY_STATIC_MINE(640, 768, 767, 895, 2),
	BONUS_KEY(517, 773, 634, 890, 2),
	BONUS_KEY_ONLY(389, 773, 506, 890, 2),
	SIGN(517, 261, 634, 378, 2),
	ARROW(517, 389, 634, 506, 2),

	BOXWITHSYMBOL_KEY(1026, 2, 1149, 125, 2),
	BOXWITHSYMBOL_HAND(1026, 130, 1149, 253, 2),
	BOXWITHSYMBOL_ARROW(1026, 258, 1149, 381, 2),
		
	/**
	 * Rotation 6 mirrors u and then turns twice, so this is WALDSAUM1's rectangle with an extra
	 * mirror. Its top of 1019 below its bottom of 901 also flips it vertically.
	 */
	WALDSAUM2_complete(5, 1019, 2042, 901, 6),
	
	WALDSAUM1_breite1_1(1925, 1019, 2042, 901, 2),
	WALDSAUM1_breite1_2(1925, 1019, 2042, 901, 6),
	
	WALDSAUM1_breite4_1(5, 1019, 506, 901, 2),
	WALDSAUM1_breite4_2(5, 1019, 506, 901, 6),
	
	S_STREETSMALL_breite3_1(1, 384, 383, 447, 0), 
	S_STREETSMALL_breite3_2(1, 384, 383, 447, 4),
	
	S_STREETSMALL_breite2_1(1, 448, 255, 511, 0), 
	S_STREETSMALL_breite2_2(1, 448, 255, 511, 4),
	
	S_STREETSMALL_breite1_1(257, 448, 383, 511, 0), 
	S_STREETSMALL_breite1_2(257, 448, 383, 511, 4),
	
	// Tree+Foliage
	S_3BAEUME_BAUM1_1(1544, 5, 1784, 895, 2),
	S_3BAEUME_BAUM1_2(1544, 5, 1784, 895, 6),
	
	S_3BAEUME_BAUM2_1(1800, 5, 1912, 895, 2),
	S_3BAEUME_BAUM2_2(1800, 5, 1912, 895, 6),
	
	S_3BAEUME_BAUM3_1(1928, 5, 2040, 895, 2),
	S_3BAEUME_BAUM3_2(1928, 5, 2040, 895, 6),
	
	/**
	 * After the half-texel adjustment, left and right are both 5.5 and top and bottom both 1020.5,
	 * so every u and v samples the same texel.
	 */
	BLACK(5, 1020, 6, 1021, 0),
	
	S_3BAEUME_3BAEUM_rev(1544, 5, 2040, 895, 6),
	
	BUTTON_JUMP(1156, 2, 1278, 124, 0),	
	
	/**
	 * Each group of four steps through rotations 0, 2, 4 and 6: plain, half turn, mirrored, and
	 * mirrored plus half turn.
	 */
	S_STONE_00(385, 384, 511, 512, 0), 
	S_STONE_01(385, 384, 511, 512, 2), 
	S_STONE_02(385, 384, 511, 512, 4),   
	S_STONE_03(385, 384, 511, 512, 6), 	
	
	S_STONE_10(1153, 256, 1279, 384, 0), 
	S_STONE_11(1153, 256, 1279, 384, 2), 
	S_STONE_12(1153, 256, 1279, 384, 4),  
	S_STONE_13(1153, 256, 1279, 384, 6);   
	
	
	
	/**
	 * Stored in atlas pixels, not normalised; mapUv divides by the atlas size after interpolating.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;
	/**
	 * Read directly by mapUv, which turns the tile (rotation % 4) quarter turns.
	 */
	public int rotation;
	
	/**
	 * The constructor gives every constant the same 2048 x 1024 size.
	 */
	private int atlasWidth;
	private int atlasHeight;
	
    /**
     * Pixel rectangle in the 2048x1024 atlas, inset by half a texel;
     * rot values of 4 and above mirror u before rotating.
     */
    TileType(int left, int top, int right, int bottom, int rot)
    {
    	// For example, (0, 0, 127, 127) is stored as 0.5, 0.5, 126.5, 126.5, so u = 1 lands on the
    	// centre of texel column 126. Reversed edges such as left 128 and right 1 become 128.5 and
    	// 0.5.
    	this.left = left + 0.5f;
    	this.right = right - 0.5f;
    	this.top = top + 0.5f;
    	this.bottom = bottom - 0.5f;
    	this.rotation = rot;
    	this.atlasWidth = 2048;
    	this.atlasHeight = 1024;
    }

	public final float getLeft() {
		return left;
	}

	public final float getRight() {
		return right;
	}

	public final float getTop() {
		return top;
	}

	public final float getBottom() {
		return bottom;
	}

	/**
	 * Widened to float, while getAtlasHeight returns int; mapUv divides a float numerator by
	 * either, so both divisions are floating point.
	 */
	public final float getAtlasWidth() {
		return atlasWidth;
	}

	public final int getAtlasHeight() {
		return atlasHeight;
	}

	

}
