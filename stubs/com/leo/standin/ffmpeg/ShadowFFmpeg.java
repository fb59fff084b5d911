package com.leo.standin.ffmpeg;

// The host's part for FFmpegAndroid's ffmpeg binary: a Robolectric shadow of
// com.github.hiteshsondhi88.libffmpeg.FFmpeg (registered for all tests in robolectric.properties).
// The library copies an ARM or x86 Android executable out of its assets and runs it, which the
// JVM can't; here the device's binary is the host's ffmpeg (/usr/bin/ffmpeg, Debian's package).
// loadBinary checks that it can run and answers onSuccess/onFailure then onFinish on the main
// thread; execute runs the app's command line with it in an AsyncTask as the library does:
// onStart at once, each line ffmpeg writes to stderr as onProgress, then onSuccess (exit 0) or
// onFailure with the output, then onFinish. One command at a time, as in the library.

import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Scanner;

@Implements(className = "com.github.hiteshsondhi88.libffmpeg.FFmpeg", isInAndroidSdk = false)
public class ShadowFFmpeg {
    public static final String BINARY = "/usr/bin/ffmpeg";

    private ExecuteTask running;

    @Implementation
    protected void loadBinary(final FFmpegLoadBinaryResponseHandler handler) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return new File(BINARY).canExecute();
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (loaded) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        }.execute();
    }

    @Implementation
    protected void execute(Map<String, String> environment, String[] cmd, FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null && !running.completed) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        if (cmd.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }
        String[] command = new String[cmd.length + 1];
        command[0] = BINARY;
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        running = new ExecuteTask(command, environment, handler);
        running.execute();
    }

    private static final class ExecuteTask extends AsyncTask<Void, String, Boolean> {
        final String[] command;
        final Map<String, String> environment;
        final FFmpegExecuteResponseHandler handler;
        volatile boolean completed;
        String output = "";

        ExecuteTask(String[] command, Map<String, String> environment, FFmpegExecuteResponseHandler handler) {
            this.command = command;
            this.environment = environment;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                ProcessBuilder builder = new ProcessBuilder(command);
                if (environment != null) {
                    builder.environment().putAll(environment);
                }
                Process process = builder.start();
                BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String line;
                while ((line = err.readLine()) != null) {
                    output += line + "\n";
                    publishProgress(line);
                }
                boolean success = process.waitFor() == 0;
                Scanner out = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
                output += out.hasNext() ? out.next() : "";
                return success;
            } catch (Exception e) {
                output += e;
                return false;
            } finally {
                completed = true;
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
            handler.onFinish();
        }
    }
}
