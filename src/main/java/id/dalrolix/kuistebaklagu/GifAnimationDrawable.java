/*
 * Decodes every frame of the GIF up front with Glide's StandardGifDecoder and adds each one as a
 * BitmapDrawable frame with its own delay. setVisible then starts playback whenever the drawable
 * is made visible with restart.
 */
package id.dalrolix.kuistebaklagu;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * An AnimationDrawable of a GIF's frames, each shown for its own delay. Made visible with a
 * restart, it plays from the first frame.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	/**
	 * The BitmapDrawable constructor that takes only a Bitmap is deprecated.
	 */
	@SuppressWarnings("deprecation")
	public GifAnimationDrawable(InputStream stream) throws IOException {
		// The provider allocates a new bitmap or array on every request, and its release methods
		// do nothing, so freed buffers are left to the garbage collector.
		StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
			@Override
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}

			@Override
			public void release(Bitmap bitmap) {
			}

			@Override
			public byte[] obtainByteArray(int size) {
				return new byte[size];
			}

			@Override
			public void release(byte[] bytes) {
			}

			@Override
			public int[] obtainIntArray(int size) {
				return new int[size];
			}

			@Override
			public void release(int[] array) {
			}
		});
		// A failed read, or a GIF with zero frames, throws here, so every constructed instance has
		// at least one frame.
		if (decoder.read(stream, 0) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
			throw new IOException("not a readable GIF");
		}
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			// The decoder starts before the first frame, so advance has to run before getNextFrame
			// on each pass to move one frame forward.
			decoder.advance();
			addFrame(new BitmapDrawable(decoder.getNextFrame()), decoder.getNextDelay());
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible && restart) {
			start();
		}
		return changed;
	}
}
