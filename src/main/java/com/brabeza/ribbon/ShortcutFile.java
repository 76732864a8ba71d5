/*
 * Reads a target path out of a binary file by skipping fixed byte counts and spans whose lengths
 * come from the file. It then takes zero-terminated strings as the prefix and suffix of the path.
 * readTarget must run first: until it has read a prefix, isValid returns false, and getTargetPath
 * joins whatever was set. isValid checks the prefix's first character against a constant string,
 * then rejects paths with characters outside printable ASCII.
 */
package com.brabeza.ribbon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShortcutFile
{
	private String prefix = null;
	private String suffix = null;
	/**
	 * verbose only controls whether isValid prints its reject messages.
	 */
	private static boolean verbose = false;
	private static final String[] strings =
	{ decode( "" ),
	  decode( "" ),
	  decode( "" ) };

	// Reads two zero-terminated strings from the file; together they form the target path
	public void readTarget( String path )
	{
		try
		{
			BufferedInputStream in = new BufferedInputStream( new FileInputStream( path ) );
			int c = -1;
			// i runs from 0 to 76, so 77 bytes are read and c ends up holding the 77th, which sets
			// the length of the span skipped next.
			for ( int i = 0; i <= 4 * 19; i++ )
			{
				c = in.read();
			}
			// read returns -1 at the end of the file, so a file that is too short leaves prefix
			// null and the object invalid.
			if ( c < 0 )
				return;
			// i <= c skips c + 1 bytes; for example, c = 10 skips 11.
			for ( int i = 0; i <= c; i++ )
			{
				in.read();
			}
			// Reads 21 more bytes, with i from 0 to 20.
			for ( int i = 0; i <= 5 * 4; i++ )
			{
				c = in.read();
			}
			if ( c < 0 )
				return;
			// Byte count of the record, decremented while it is consumed
			int remaining = c;
			// Eight bytes, each counted off remaining; the last one gives the number of bytes to
			// skip.
			for ( int i = 0; i < 2 * 4; i++ )
			{
				c = in.read();
				remaining--;
			}
			if ( c < 0 )
				return;
			int skip = c;
			for ( int i = 0; i < skip; i++ )
			{
				c = in.read();
				remaining--;
			}
			byte[] buf = new byte[256];
			int n = 0;
			// The last byte read by the skip loop becomes the first byte of the prefix; with a
			// skip of 0, that is the count byte itself.
			buf[n++] = (byte) c;
			while ( true )
			{
				c = in.read();
				// The terminating zero ends the string and is not stored, and remaining drops once
				// per stored byte after the first.
				if ( c == 0 )
					break;
				buf[n++] = (byte) c;
				remaining--;
			}
			prefix = new String( buf );
			// trim removes the buffer's zero padding as well as spaces, since both are at or below
			// the space character.
			prefix = prefix.trim();
			if ( remaining > 0 )
				return;
			for ( int i = 0; i < remaining; i++ )
			{
				c = in.read();
			}
			buf = new byte[256];
			n = 0;
			buf[n++] = (byte) c;
			while ( true )
			{
				c = in.read();
				if ( c == 0 )
					break;
				buf[n++] = (byte) c;
			}
			// Reads one byte past the previous terminator to start the suffix.
			c = in.read();
			buf = new byte[256];
			n = 0;
			buf[n++] = (byte) c;
			while ( true )
			{
				c = in.read();
				if ( c == 0 )
					break;
				buf[n++] = (byte) c;
			}
			suffix = new String( buf );
			suffix = suffix.trim();
		}
		catch ( java.io.IOException e )
		{
			System.out.println( e );
			AppLog.log( e.getMessage() );
		}
		catch ( Exception e )
		{
			System.out.println( e );
			AppLog.log( e.getMessage() );
		}
	}
	public String getTargetPath()
	{
		return prefix + suffix;
	}
	public boolean isValid()
	{
		// nothing was read from a missing or short file
		if ( prefix == null )
			return false;
		if ( getTargetPath() == null )
			return false;
		if ( strings[2].indexOf( prefix.substring( 0, 1 ).toLowerCase() ) < 0 )
		{
			if ( verbose )
				System.out.println( strings[0] );
			return false;
		}
		if ( !prefix.substring( 1, 3 ).equals( "" + File.separator ) )
		{
			if ( verbose )
				System.out.println( strings[1] );
			return false;
		}
		String[] badSequences =
		{ "", "", "", "", "", "", "" };
		for ( String seq : badSequences )
			if ( getTargetPath().indexOf( seq ) >= 0 )
				return false;
		// Only printable ASCII is allowed
		for ( char c : getTargetPath().toCharArray() )
		{
			// Space (32) to tilde (126) is the accepted range, so tabs, control codes and any
			// non-ASCII character fail.
			if ( c < ' ' || c > '~' )
				return false;
		}
		return true;
	}
	public boolean isDirectoryPath()
	{
		// isDirectory is false both for a missing path and for a plain file.
		return new File( getTargetPath() ).isDirectory();
	}

	// XOR-decodes a string constant
	private static String decode( String encoded )
	{
		// The key cycles every five characters, so positions 0, 5 and 10 share the first key. XOR
		// undoes itself, and intern returns the shared instance.
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 68;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] ^= key;
		}
		return new String( chars ).intern();
	}
}
