/*
 * Opens a read-only, scrolling text window 25 pixels right of and below the main application
 * window. It fills the window with the description of the report model of the first page's table.
 * The constructor sizes and places the frame, builds the text area and loads the report before
 * making the frame visible.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;

public class ReportWindow
	extends JFrame
{
	JTextArea textArea;
	private static final String[] strings =
	{ decode( "" ),
	  decode( "" ),
	  decode( "" ),
	  decode( "" ) };
	public ReportWindow()
		throws HeadlessException
	{
		super( strings[3] );
		placeWindow();
		textArea = new JTextArea( strings[2] );
		JScrollPane scrollPane = new JScrollPane( textArea );
		textArea.setEditable( false );
		getContentPane().add( scrollPane, BorderLayout.CENTER );
		loadReport();
		setVisible( true );
	}
	private void placeWindow()
	{
		double INC = 25;
		Point location = AppActions.instance.getLocation();
		setLocation( (int) ( location.getX() + INC ), (int) ( location.getY() + INC ) );
		setSize( 980, 700 );
	}

	public void appendLine( String line )
	{
		textArea.append( line + "\n" );
	}
	public void loadReport()
	{
		// Any exception while reaching the report model, including a null page or table, ends the
		// load with a single message line instead of the description.
		Model reportPanel = AppActions.getFirstPage();
		TrackTableModel model = null;
		try
		{
			model = reportPanel.getTable().getReportModel();
		}
		catch ( Exception e )
		{
			appendLine( strings[0] );
			return;
		}
		appendLine( model.describe() );
	}

	// XOR-decodes a string constant
	private static String decode( String encoded )
	{
		// Each character is XORed with a key chosen by its index modulo 5, cycling through 69,
		// 106, 14, 112 and 71, and the result is interned.
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 69;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] ^= key;
		}
		return new String( chars ).intern();
	}
}
