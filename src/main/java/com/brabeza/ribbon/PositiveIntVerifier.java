/*
 * Accepts a text field only if its trimmed text parses as an int of at least 1; otherwise it shows
 * an error dialog and returns false so Swing keeps focus in the field. On success it passes the
 * owner panel to PrintSetupPanel.handleCustomScaleEvent. Blank, non-numeric and too-small input
 * each get their own message.
 */
package com.brabeza.ribbon;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PositiveIntVerifier
		extends InputVerifier
	{
		JComponent component;
		final PrintSetupPanel owner;
		private static final String[] strings =
		{ decode( "" ),
		  decode( "" ),
		  decode( "" ),
		  decode( "" ) };

		public PositiveIntVerifier( PrintSetupPanel owner )
		{
			this.owner = owner;
		}
		private void showError( String errorMessage )
		{
			// The verifier is detached while the dialog is up so the focus change the dialog
			// causes does not run verify again; it is attached again once the dialog closes.
			component.setInputVerifier( null );
			JOptionPane.showMessageDialog( null, errorMessage, strings[3], JOptionPane.ERROR_MESSAGE );
			component.setInputVerifier( this );
		}
		@Override
		public boolean verify( JComponent input )
		{
			component = input;
			String entered = ( (JTextField) input ).getText().trim();
			if ( entered.equals( "" ) )
			{
				showError( strings[2] );
				return false;
			}
			int value;
			try
			{
				// Values beyond int range, such as 2147483648, throw here and get the not-a-number
				// message rather than the too-small one.
				value = Integer.parseInt( entered );
			}
			catch ( NumberFormatException ex )
			{
				showError( strings[1] );
				return false;
			}
			if ( value < 1 )
			{
				showError( strings[0] );
				return false;
			}
			PrintSetupPanel.handleCustomScaleEvent( owner );
			return true;
		}

		// XOR-decodes a string constant
		private static String decode( String encoded )
		{
			char[] chars = encoded.toCharArray();
			for ( int i = 0; i < chars.length; i++ )
			{
				int key;
				switch ( i % 5 )
				{
					case 0:
						key = 60;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 115;
						break;
					case 3:
						key = 101;
						break;
					default:
						key = 59;
						break;
				}
				chars[i] ^= key;
			}
			return new String( chars ).intern();
		}
	}
