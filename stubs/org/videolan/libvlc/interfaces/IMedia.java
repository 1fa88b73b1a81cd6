// Stand-in for the native LibVLC engine: a media item, its tracks and its playback statistics.
package org.videolan.libvlc.interfaces;

/** A media item as a player reads it: its tracks and statistics. getMedia hands out a reference that is released. */
public interface IMedia {
    Stats getStats();

    int getTrackCount();

    Track getTrack(int index);

    void release();

    /** One elementary stream of the media. */
    class Track {
        /** Track kinds. */
        public interface Type {
            int Audio = 0;
            int Video = 1;
            int Text = 2;
        }

        public final int type;
        public final int id;
        public final String codec;
        public final String description;

        public Track(int type, int id, String codec, String description) {
            this.type = type;
            this.id = id;
            this.codec = codec;
            this.description = description;
        }
    }

    /** An audio stream. */
    class AudioTrack extends Track {
        public final int channels;
        public final int rate;

        public AudioTrack(int id, String codec, String description, int channels, int rate) {
            super(Type.Audio, id, codec, description);
            this.channels = channels;
            this.rate = rate;
        }
    }

    /** A video stream; the frame rate is frameRateNum / frameRateDen. */
    class VideoTrack extends Track {
        public final int width;
        public final int height;
        public final int frameRateNum;
        public final int frameRateDen;

        public VideoTrack(int id, String codec, int width, int height, int frameRateNum, int frameRateDen) {
            super(Type.Video, id, codec, null);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
            this.frameRateDen = frameRateDen;
        }
    }

    /** Counters of the running playback. */
    class Stats {
        public int readBytes;
        public int decodedVideo;
        public int displayedPictures;
        public int lostPictures;
    }
}
