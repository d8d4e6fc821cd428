// Stand-in for RxFFmpeg's RxFFmpegCommandList (io.microshow:rxffmpeg): an ffmpeg argument list, starting "ffmpeg -y".
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
