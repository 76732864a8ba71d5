/*
 * Picks a launcher command once per instance and later runs it with a URL. Field initialization
 * calls detectBrowserCommand, which tries candidates from the string table in a fixed order. For
 * each one it runs a probe program with that candidate as argument, and keeps the first candidate
 * whose probe exits with status zero. openUrl hands the URL to launch, which starts the chosen
 * command without waiting for it to finish. Failures are logged through AppLog rather than thrown.
 * The shared counter FlowState.level both cuts the probe loop short and is raised by openUrl when
 * tracing is on.
 */
package com.brabeza.ribbon;

import java.io.IOException;
import java.util.logging.Level;

import com.brabeza.spv.AppActions;

/**
 * Finds a usable launcher command on the system and runs it with a given URL.
 */
public class BrowserLauncher
{
    /**
     * Runs before any constructor body and needs STRINGS already filled, which holds because the
     * static initializer completes before any instance exists. A null result means no probe
     * succeeded, and openUrl then never launches anything.
     */
    private String command = detectBrowserCommand();

    /**
     * Eleven-entry table filled by the static block below. Indexes 2, 3, 4, 5, 7, 8 and 10 are
     * launcher candidates and 9 is the probe program. Indexes 0, 1 and 6 are log message parts.
     */
    private static final String[] STRINGS;

    // builds the string table used by this class
    static
    {
        // Fills one slot per pass of the outer loop. nextCase starts at -1, so the default branch
        // stores slot 0 and moves to case 0. Each case then stores its slot and advances slot and
        // case by one. Case 9 stores slot 10 and publishes the array, so slots fill in order 0 to
        // 10.
        String[] decoded = new String[11];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            // State 0 transforms one character and state 1 checks whether the buffer is finished.
            // Both starting states end up alternating the two until pos reaches the length.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char c = work[index];
                        int key;
                        // The key cycles with the character position modulo 5. For example,
                        // position 7 gives 7 % 5 = 2 and key 88. XOR with the same key is its own
                        // inverse.
                        switch (pos % 5) {
                            case 0:
                                key = 64;
                                break;
                            case 1:
                                key = 50;
                                break;
                            case 2:
                                key = 88;
                                break;
                            case 3:
                                key = 85;
                                break;
                            default:
                                key = 114;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed. The buffer is
                // then interned and stored in the slot chosen by currentCase.
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int index = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            nextCase = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            nextCase = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            nextCase = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    private String detectBrowserCommand()
    {
        // A nonzero FlowState.level at entry stops the loop after the first candidate, whether or
        // not that candidate was accepted.
        int level = FlowState.level;

        // Array order is the probe order, and the first accepted candidate wins, so reordering
        // this list changes the preference.
        String[] commands = {STRINGS[8], STRINGS[5], STRINGS[4],
            STRINGS[7], STRINGS[3], STRINGS[2], STRINGS[10]};

        String command = null;
        for(int i = 0; command==null && i<commands.length; i++)
        {
            Process p = null;
            try
            {
                // Runs the probe program STRINGS[9] with the candidate as its single argument. An
                // IOException is logged and leaves p null, so this candidate is skipped.
                p = Runtime.getRuntime().exec(new String[]{STRINGS[9], commands[i]});
            }
            catch (IOException e)
            {
                AppLog.log(getClass().getName()+STRINGS[6]+e.getMessage(), Level.SEVERE);
            }
            if(p != null)
            {
                // The value stays -1 when waitFor is interrupted, which counts as a failed probe.
                // waitFor blocks until the probe process ends.
                int exitCode = -1;
                try
                {
                    exitCode = p.waitFor();
                }
                catch (InterruptedException e)
                {
                    AppLog.log(getClass().getName()+STRINGS[6]+e.getMessage(), Level.SEVERE);
                }
                if(exitCode==0)
                    command = commands[i];
            }
            if(level!=0)
                break;
        }
        
        return command;
    }
    
    /**
     * Starts the command with the URL as its single argument and does not wait for the process. It
     * returns false only when starting the process throws IOException. Callers must ensure command
     * is non-null, as openUrl does.
     */
    private boolean launch(String url)
    {
        try
        {
            Runtime.getRuntime().exec(new String[] {command, url});
        }
        catch (IOException e)
        {
            AppLog.log(getClass().getName()+STRINGS[0]+ e.getMessage(), Level.SEVERE);
            return false;
        }
        return true;
    }
    
    /**
     * Tries to open the given <i>url</i>.
     *
     * @param url   complete full URL (including protocol)
     * @return      <i>true</i> if it was possible to launch the browser, <i>false</i> otherwise
     */
    public Boolean openUrl(String url)
    {
        // The level is read before launching and raised only afterwards. A call that starts at
        // level 0 therefore logs only when no command was found.
        int level = FlowState.level;

        Boolean ok = false;

        if(command!=null)
        {
            ok = launch(url);
        }

        // Logs STRINGS[1] when no command was detected. It also logs whenever the shared level was
        // nonzero at entry, even after a successful launch.
        if(command==null || level!=0)
            AppLog.log(getClass().getName() + STRINGS[1], Level.SEVERE);

        // With tracing on, each call raises the shared FlowState.level by one. Later detections
        // then stop after their first candidate, and later openUrl calls log.
        if(AppActions.traceEnabled)
        {
            level++;
            FlowState.level = level;
        }

        // false unless launch ran and its exec did not throw.
        return ok;
    }
}
