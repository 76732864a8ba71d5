/*
 * Handles the action event from a file chooser. On approval it stores the chosen absolute path in
 * the shared AppActions.filePath, lets owner.app resolve it and then loads the file. If resolution
 * yields null, a fresh DelayedTask for the same app is scheduled on AppActions.timer after 100 ms.
 */
package com.brabeza.ribbon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import com.brabeza.spv.AppActions;

class OpenFileAction extends AbstractAction {

	final private static String commandName;
	
	final DelayedTask owner;
	
	OpenFileAction(DelayedTask owner) {
		super();
		this.owner = owner;
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Any other command, such as a cancel, is ignored.
		if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
			
			// The event source must be a JFileChooser, or the cast throws.
			JFileChooser fc = (JFileChooser)e.getSource();
				
			AppActions.filePath = fc.getSelectedFile().getAbsolutePath(); 
			
			AppActions.filePath = owner.app.resolveFilePath(AppActions.filePath);
			
			if (AppActions.filePath == null) {
				
				AppActions.timer.schedule(new DelayedTask(owner.app), 100L);
				
				// With mode 0 the method returns and no load happens. Other modes go on to call
				// loadFile even after scheduling the retry.
				if (Messages.mode == 0) {
					return;
				}
			}
			
			owner.app.loadFile();
			
		}
		
	}
	
	static 	{
		
		// masked literal, unmasked at class load
		char[] cs = "".toCharArray();
		int i = 0;
		// A while loop rather than do-while, so an empty literal yields "" without touching the
		// array.
		while (cs.length > i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 13;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		}

		commandName = new String(cs).intern();
	}
	
	
}
