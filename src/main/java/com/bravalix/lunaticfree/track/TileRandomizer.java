/*
 * Chooses which atlas region a tile is drawn from and converts positions inside a tile into atlas
 * texture coordinates. A lazily created shared instance holds a java.util.Random seeded from
 * GameConfig.seedValue. resetRandomStreet re-seeds it and stores one of 32 street looks in the
 * static streetTile, which mapUv substitutes whenever it is given STD_STREET. randomVariantOrdinal
 * draws from the same generator, so after a reset its picks repeat for an unchanged seed. An
 * instance must exist before STD_STREET is mapped, because only resetRandomStreet sets streetTile.
 */
package com.bravalix.lunaticfree.track;

import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.engine.GameConfig;
import java.util.Random;

public final class TileRandomizer
{
	
	/** instance of the Tile Randomizer. */
	private static TileRandomizer instance = null;
	
	/**
	 * The random generator, seeded with the configured seed value
	 * in resetRandomStreet().
	 */
	Random random;
	
	public static int currentTileIndex = 0;
	
	/** The street variant that STD_STREET is mapped to. */
	static TileType streetTile;
	
	/**
	 * Creates the randomizer and picks the street variant.
	 */
	public TileRandomizer()
	{
		// Running the reset here sets streetTile as soon as the first instance exists, which mapUv
		// relies on for STD_STREET.
		this.resetRandomStreet();
	}
	
	/**
	 * Maps a tile by ordinal value.
	 * @param index the ordinal
	 * @return the TileType
	 */
	public static TileType tileByOrdinal(int index)
	{
		// Indices at or past the end fall back to the first constant, STD_STREET. A negative index
		// is not checked here, so the array access throws ArrayIndexOutOfBoundsException.
		if (index >= TileType.values().length)
		{
			return TileType.values()[0];
		}
		else
		{
			return TileType.values()[index];
		}
	}
	
	/**
	 * Only reads srcUv, a position inside the tile from 0 to 1 on each axis, and writes the atlas
	 * coordinate into targetUv. The rotation code decides the mirror and quarter turns before the
	 * result is scaled into the tile's rectangle.
	 */
	public static void mapUv(TileType type, Vector2 srcUv, Vector2 targetUv)
	{		
		
		TileType specialTile = type;
		
		
		
		
		//map UV
		if(specialTile == TileType.STD_STREET)
		{
			// STD_STREET has no fixed look; it is drawn with the variant chosen by the last
			// resetRandomStreet.
			specialTile = streetTile;
		}
		
		float u = srcUv.x; 
		float v = srcUv.y;
		
		
		//do we need to rotate UV ?
		if (specialTile.rotation >= 4)
		{
			//first mirroring u
			u = 1 - u;
		}
		
		// Codes of 4 and above have already mirrored u; the code modulo 4 gives the turns, so 6
		// mirrors and then turns twice.
		if (specialTile.rotation > 0)
		{
			int tmpRot = specialTile.rotation % 4;
			for (int i=0;i<tmpRot;i++)
			{
				// Each pass maps (u, v) to (1 - v, u), a quarter turn of the unit square. For
				// example, (0.25, 0) becomes (1, 0.25), and a second pass gives (0.75, 1), which
				// is (1 - u, 1 - v).
				float tmp = 1 - v; v = u; u = tmp;
			}
		}
		
		
		
		// For example, STD_STREET0 with u = 0.5 gives (0.5 + 0.5 * 126) / 2048 = 63.5 / 2048.
		// Where left exceeds right, the interpolation runs backwards and flips the image on that
		// axis.
		targetUv.x = (specialTile.getLeft() + u * (specialTile.getRight() - specialTile.getLeft())) / specialTile.getAtlasWidth();
		targetUv.y = (specialTile.getTop() + v * (specialTile.getBottom() - specialTile.getTop())) / specialTile.getAtlasHeight();
		
	}
	
	
	/**
	 * Picks a random variant for street, rock, stone and blood tiles.
	 * Any other ordinal is returned unchanged.
	 * @param type the ordinal of the tile type
	 * @return the ordinal of a random variant, or type itself
	 */
	public static int randomVariantOrdinal(int type)
	{		
		int returnValue = type;
		// Only four keys have variants, and each draws one of eight with equal chance. Every such
		// call advances the generator that resetRandomStreet seeded.
		if (type == TileType.STD_STREET.ordinal())
		{	
			
			switch (getInstance().random.nextInt(8))
			{
			case 0:
				returnValue = TileType.S_STREET00.ordinal();
				break;
			case 1:
				returnValue = TileType.S_STREET01.ordinal();
				break;
			case 2:
				returnValue = TileType.S_STREET10.ordinal();
				break;
			case 3:
				returnValue = TileType.S_STREET11.ordinal();
				break;
			case 4:
				returnValue = TileType.S_STREET20.ordinal();
				break;
			case 5:
				returnValue = TileType.S_STREET21.ordinal();
				break;
			case 6:
				returnValue = TileType.S_STREET30.ordinal();
				break;
			case 7:
				returnValue = TileType.S_STREET31.ordinal();
				break;
			// nextInt(8) returns only 0 to 7, so this default and the defaults below are not
			// reached.
			default:
				returnValue = TileType.S_STREET00.ordinal();
				break;
			}
		}
		else if (type == TileType.S_ROCK00.ordinal())
		{	
			
			switch (getInstance().random.nextInt(8))
			{
			case 0:
				returnValue = TileType.S_ROCK00.ordinal();
				break;
			case 1:
				returnValue = TileType.S_ROCK01.ordinal();
				break;
			case 2:
				returnValue = TileType.S_ROCK10.ordinal();
				break;
			case 3:
				returnValue = TileType.S_ROCK11.ordinal();
				break;
			case 4:
				returnValue = TileType.S_ROCK20.ordinal();
				break;
			case 5:
				returnValue = TileType.S_ROCK21.ordinal();
				break;
			case 6:
				returnValue = TileType.S_ROCK30.ordinal();
				break;
			case 7:
				returnValue = TileType.S_ROCK31.ordinal();
				break;
			default:
				returnValue = TileType.S_ROCK00.ordinal();
				break;
			}
		}
		else if (type == TileType.S_STONE00.ordinal())
		{	
			
			switch (getInstance().random.nextInt(8))
			{
			case 0:
				// The key S_STONE00 maps to the S_STONE_ constants; S_STONE_00 has the same
				// rectangle and rotation as the key.
				returnValue = TileType.S_STONE_00.ordinal();
				break;
			case 1:
				returnValue = TileType.S_STONE_01.ordinal();
				break;
			case 2:
				returnValue = TileType.S_STONE_02.ordinal();
				break;
			case 3:
				returnValue = TileType.S_STONE_03.ordinal();
				break;
			case 4:
				returnValue = TileType.S_STONE_10.ordinal();
				break;
			case 5:
				returnValue = TileType.S_STONE_11.ordinal();
				break;
			case 6:
				returnValue = TileType.S_STONE_12.ordinal();
				break;
			case 7:
				returnValue = TileType.S_STONE_13.ordinal();
				break;
			default:
				returnValue = TileType.S_STONE_00.ordinal();
				break;
			}
		}
		else if (type == TileType.BLOOD.ordinal())
		{	
			
			switch (getInstance().random.nextInt(8))
			{
			case 0:
				returnValue = TileType.BLOOD00.ordinal();
				break;
			case 1:
				returnValue = TileType.BLOOD01.ordinal();
				break;
			case 2:
				returnValue = TileType.BLOOD02.ordinal();
				break;
			case 3:
				returnValue = TileType.BLOOD03.ordinal();
				break;
			case 4:
				returnValue = TileType.BLOOD10.ordinal();
				break;
			case 5:
				returnValue = TileType.BLOOD11.ordinal();
				break;
			case 6:
				returnValue = TileType.BLOOD12.ordinal();
				break;
			case 7:
				returnValue = TileType.BLOOD13.ordinal();
				break;
			default:
				returnValue = TileType.BLOOD00.ordinal();
				break;
			}
		}
		
		return returnValue;
	}

	/** Getter for instance. */
	public static TileRandomizer getInstance() 
	{
		// The first call builds the instance, which seeds the generator and sets streetTile.
		if (instance == null)
		{
			instance = new TileRandomizer();
		}
		
		return instance;
	}
	
	/**
	 * prepares a random street: Throws new dice and sets the "streetTile",
	 * giving the current random street type.
	 */
	public final void resetRandomStreet()
	{
		// A fresh generator with the same seed restarts the same sequence. For an unchanged seed,
		// every reset therefore picks the same street, and the variant draws that follow repeat
		// too.
		this.random = new Random(GameConfig.seedValue);
		
		// A draw of n from 0 to 31 selects STD_STREETn.
		switch (random.nextInt(32))
		{
		case 0:
			streetTile = TileType.STD_STREET0;
			break;
		case 1:
			streetTile = TileType.STD_STREET1;
			break;
		case 2:
			streetTile = TileType.STD_STREET2;
			break;
		case 3:
			streetTile = TileType.STD_STREET3;
			break;
		case 4:
			streetTile = TileType.STD_STREET4;
			break;
		case 5:
			streetTile = TileType.STD_STREET5;
			break;
		case 6:
			streetTile = TileType.STD_STREET6;
			break;
		case 7:
			streetTile = TileType.STD_STREET7;			
			break;
		case 8:
			streetTile = TileType.STD_STREET8;
			break;
		case 9:
			streetTile = TileType.STD_STREET9;
			break;
		case 10:
			streetTile = TileType.STD_STREET10;
			break;
		case 11:
			streetTile = TileType.STD_STREET11;
			break;
		case 12:
			streetTile = TileType.STD_STREET12;
			break;
		case 13:
			streetTile = TileType.STD_STREET13;
			break;
		case 14:
			streetTile = TileType.STD_STREET14;
			break;
		case 15:
			streetTile = TileType.STD_STREET15;
			break;
		case 16:
			streetTile = TileType.STD_STREET16;
			break;
		case 17:
			streetTile = TileType.STD_STREET17;
			break;
		case 18:
			streetTile = TileType.STD_STREET18;
			break;
		case 19:
			streetTile = TileType.STD_STREET19;
			break;
		case 20:
			streetTile = TileType.STD_STREET20;
			break;
		case 21:
			streetTile = TileType.STD_STREET21;
			break;
		case 22:
			streetTile = TileType.STD_STREET22;
			break;
		case 23:
			streetTile = TileType.STD_STREET23;
			break;
		case 24:
			streetTile = TileType.STD_STREET24;
			break;
		case 25:
			streetTile = TileType.STD_STREET25;
			break;
		case 26:
			streetTile = TileType.STD_STREET26;
			break;
		case 27:
			streetTile = TileType.STD_STREET27;
			break;
		case 28:
			streetTile = TileType.STD_STREET28;
			break;
		case 29:
			streetTile = TileType.STD_STREET29;
			break;
		case 30:
			streetTile = TileType.STD_STREET30;
			break;
		case 31:
			streetTile = TileType.STD_STREET31;
			break;
		default:
			streetTile = TileType.STD_STREET0;
			break;
		}
		
	}
	
}
