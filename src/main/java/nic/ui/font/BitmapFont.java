/*
 * Draws ASCII text through OpenGL display lists built once from fixed 8 by 13 pixel bitmaps. The
 * private constructor, reached through get(), compiles one list per printable code 32 to 126 at
 * listBase plus the code. drawText then sets the list base and calls one list per byte of the
 * string, so each glyph draws and moves the raster position 10 pixels on, the same advance and
 * 13-pixel height that getWidth and getHeight report. Construction, drawing and destroy issue GL
 * calls and need a current OpenGL context.
 */
package nic.ui.font;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class BitmapFont implements AbstractFont{

	public static BitmapFont _instance;
	/**
	 * Entry i holds the 13-byte glyph for character code i + 32, one byte per 8-pixel row,
	 * covering the 95 codes 32 to 126. Each buffer is flipped after an empty put, leaving its
	 * limit at 0; the constructor calls clear() to restore the limit to the full capacity before
	 * glBitmap reads it.
	 */
	private static ByteBuffer[] bitmaps={

		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//space is 32 in the standard ASCII charset
		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//!
		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//"
		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//#
		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//$
		(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//%
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//&
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//'
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//(
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//)
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//*
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//+
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//,
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//-
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//.
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),///
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//0
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//1
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//2
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//3
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//4
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//5
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//6
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//7
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//8
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//9
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//:
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//;
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//<
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//=
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//>
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//?
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//@
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//A
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//B
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//C
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//D
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//E
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//F
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//G
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//H
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//I
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//J
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//K
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//L
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//M
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//N
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//O
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//P
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//Q
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//R
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//S
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//T
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//U
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//V
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//W
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//X
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//Y
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//Z
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//[
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//backslash
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//]
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//^
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//_
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//`
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//a
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//b
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//c
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//d
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//e
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//f
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//g
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//h
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//i
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//j
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//k
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//l
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//m
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//n
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//o
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//p
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//q
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//r
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//s
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//t
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//u
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//v
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//w
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//x
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//y
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//z
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//{
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//|
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//}
	(ByteBuffer) BufferUtils.createByteBuffer(13).put(new byte[]{}).flip(),//~	
	};
	/**
	 * First of 128 consecutive list names; the list for code c is listBase + c, so a string's byte
	 * values index the lists directly once glListBase is set.
	 */
	private static int listBase;
	/**
	 * The 95 compiled list names, indexed by code - 32; destroy walks this array.
	 */
	private static int[] displayLists;
	
	/**
	 * Synchronized so that concurrent first calls build one instance; the first call must run
	 * where an OpenGL context is current, since the constructor compiles lists.
	 */
	public static synchronized BitmapFont get() {
		if(_instance==null)
			_instance=new BitmapFont();
		return _instance;
	}
	private BitmapFont(){
		
		 // A glyph row is 8 pixels, one byte; with unpack alignment 1 the 13 rows are read as 13
		 // consecutive bytes, whereas the default alignment of 4 would pad each row to 4 bytes and
		 // read 52. The setting stays in effect after construction.
		 GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
		 
		//Generate OpenGL display lists
		listBase=GL11.glGenLists(128);
		// Only codes 32 to 126 get lists, 95 in all; the 128 names reserved above cover every
		// 7-bit code, and those for 0 to 31 and 127 are never compiled.
		displayLists=new int[95];
		for(int ls=32;ls<127;ls++)
		{
			// For example 'A' (65) with listBase 100 compiles as list 165 and is stored at index
			// 33.
			displayLists[ls-32]=ls+listBase;
			GL11.glNewList(ls+listBase, GL11.GL_COMPILE);
			// Origin (0, 2) puts the bitmap's lower-left corner 2 pixels below the raster
			// position, and the x move of 10 advances the raster position 10 pixels per glyph,
			// which getWidth mirrors.
			GL11.glBitmap(8, 13,0f,2f,10f, 0f, bitmaps[ls-32].clear());// the whole 13-byte cell
			GL11.glEndList();
		}
		
		// The glyph data now lives in the compiled lists, so the constructor can run only once per
		// class load; get() keeps it to one instance.
		bitmaps=null;
	}
	public void drawString(String s,int x,int y)
	{
		// The raster position goes through the current modelview and projection, so x and y are
		// window pixels only under a matching orthographic setup.
		GL11.glRasterPos2i(x, y);
		drawText(s);
	}
	public void drawString(String s,float x,float y,float z)
	{
		// If this 3D position is clipped, GL marks the raster position invalid and the bitmaps
		// draw nothing.
		GL11.glRasterPos3f(x, y, z);
		drawText(s);
	}
	private static void drawText(String s) {
		// Saving the list bit lets glPopAttrib restore the caller's list base afterwards.
		GL11.glPushAttrib(GL11.GL_LIST_BIT); // GL11.GL_LIST_BIT is for GL11.glListBase() 
		GL11.glListBase(listBase);
		
		// getBytes uses the platform default charset; for ASCII each character becomes one byte
		// equal to its code, and glCallLists adds that byte to listBase, so "Hi" calls listBase +
		// 72 then listBase + 105.
		byte[] bytes=s.getBytes();
		GL11.glCallLists((ByteBuffer) BufferUtils.createByteBuffer(bytes.length).put(bytes).flip()); 
		GL11.glPopAttrib();
	}
	/**
	 * Deletes the 95 compiled lists one at a time; does nothing if get() was never called.
	 */
	public  static void destroy()
	{
		if(_instance!=null)
		{
			for(int k=0;k<displayLists.length;k++)
			{
				GL11.glDeleteLists(displayLists[k], 1);
			}
		}
	}
	@Override
	public int getHeight() {
		// Matches the 13 rows of each bitmap.
		return 13;
	}
	@Override
	public int getWidth(String string) {
		// 10 pixels per character, the glBitmap x advance: "abc" gives 30.
		return 10 * string.length();
	}
	@Override
	public int getWidth(char c) {
		return 10;
	}
	
}
