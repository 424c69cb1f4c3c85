// Replacement for the bundled ffmpeg loader: runs the command with ffmpeg from the PATH.
package com.netcompss.loader;

import android.content.Context;

import ffmpeg.CommandException;

import java.io.File;

public class LoadJNI {
    public void run(String[] cmd, String workFolder, Context context) throws CommandException {
        String[] args = cmd.clone();
        args[0] = "ffmpeg";
        try {
            Process p = new ProcessBuilder(args).directory(new File(workFolder))
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            int code = p.waitFor();
            if (code != 0) {
                throw new CommandException("ffmpeg exited with " + code);
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new CommandException(e.toString());
        }
    }
}
