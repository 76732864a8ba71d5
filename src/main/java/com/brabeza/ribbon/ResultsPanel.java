/*
 * Provides a view of type 4: a white button bar above a scrolling table of a data set's entries.
 * initUi must run before getComponent, refresh or showResult, since it creates the box and the
 * table they use. The Show button loads the open document from AppActions into the table and the
 * Clear button loads null; load from the view interface takes the same showResult path. getConfig
 * returns null and handleEvent ignores its entry.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

public class ResultsPanel
    implements View, UpdateTarget
{
	ResultTable table = null;
	JScrollPane scrollPane = null;
	Box verticalBox = null;
	private static final String[] strings =
	{ decode( "" ), decode( "" ) };
	/**
	 * Each label is looked up through Messages once, when the class is initialised.
	 */
	public static String[] labels =
	{ Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ),
	  Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ),
	  Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ),
	  Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ),
	  Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ),
	  Messages.getString( decode( "" ) ), Messages.getString( decode( "" ) ) };

	public void initUi()
	{
		// The button bar is added before the scroll pane, so it sits above the table in the
		// vertical box. Both are left aligned so the box lines them up flush instead of offsetting
		// one of them.
		verticalBox = Box.createVerticalBox();
		table = new ResultTable();
		table.init();
		scrollPane = new JScrollPane( table );
		scrollPane.setAlignmentX( Component.LEFT_ALIGNMENT );
		JPanel buttonBar = createButtonBar();
		verticalBox.add( buttonBar );
		scrollPane.setBorder( BorderFactory.createEmptyBorder() );
		verticalBox.add( scrollPane );
	}
	private JPanel createButtonBar()
	{
		JPanel buttonBar = new ButtonBar( this );
		buttonBar.setLayout( new BoxLayout( buttonBar, BoxLayout.X_AXIS ) );
		buttonBar.setOpaque( true );
		buttonBar.setBackground( Color.WHITE );

		// Along the bar come a 15-pixel strut, Show, another 15-pixel strut, Clear, and then glue
		// that takes the remaining width, so the buttons stay at the left.
		Box box = Box.createHorizontalBox();
		box.add( Box.createHorizontalStrut( 15 ) );
		JButton showButton = new JButton( strings[1] );
		showButton.addActionListener( new ShowListener( this ) );
		box.add( showButton );

		box.add( Box.createHorizontalStrut( 15 ) );

		JButton clearButton = new JButton( strings[0] );
		clearButton.addActionListener( new ClearListener( this ) );
		box.add( clearButton );

		box.add( Box.createHorizontalGlue() );
		buttonBar.add( box );

		buttonBar.setAlignmentX( Component.LEFT_ALIGNMENT );
		return buttonBar;
	}

	public void refresh()
	{
		table.refresh();
	}

	public void showResult( DataSet info )
	{
		table.load( info );
	}

	@Override
	public JComponent getComponent()
	{
		return verticalBox;
	}

	@Override
	public int getType()
	{
		return 4;
	}

	public ResultTable getTable()
	{
		return table;
	}

	@Override
	public Config getConfig()
	{
		return null;
	}

	@Override
	public void load( DataSet info )
		throws OutOfMemoryError, Exception
	{
		showResult( info );
	}

	@Override
	public void handleEvent( Entry inf )
	{
		// Do nothing
	}

	// XOR-decodes a string constant
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		// A one-character input is XORed with 0x78 here and again by the loop's key 120 at index
		// 0, so that character comes back unchanged.
		if ( chars.length == 1 )
			chars[0] ^= 0x78;
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] ^= key;
		}
		return new String( chars ).intern();
	}

	/**
	 * Table of the entries of the document, one row each.
	 */
	static class ResultTable
		extends JTable
	{
		void init()
		{
			// With autoresize off, columns keep their own widths, and the scroll pane scrolls
			// sideways when they are wider than the view.
			setModel( new ResourceTableModel() );
			setAutoResizeMode( AUTO_RESIZE_OFF );
		}

		/** shows the entries of the document, none for null */
		void load( DataSet data )
		{
			( (ResourceTableModel) getModel() ).setData( data, null );
		}

		void refresh()
		{
			// Only repaints; the model's data is not reloaded.
			repaint();
		}
	}

	/**
	 * Bar of the show and clear buttons.
	 */
	static class ButtonBar
		extends JPanel
	{
		ButtonBar( ResultsPanel owner )
		{
		}
	}

	/**
	 * Shows the entries of the open document.
	 */
	static class ShowListener
		implements ActionListener
	{
		private ResultsPanel owner;

		ShowListener( ResultsPanel owner )
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e )
		{
			// The document is fetched at the moment of the press, so each press shows whatever
			// document is open then.
			owner.showResult( AppActions.getDocument() );
		}
	}

	/**
	 * Empties the table.
	 */
	static class ClearListener
		implements ActionListener
	{
		private ResultsPanel owner;

		ClearListener( ResultsPanel owner )
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e )
		{
			owner.showResult( null );
		}
	}
}
