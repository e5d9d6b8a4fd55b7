package com.gardarel.door;

import com.gardarel.StandInTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The door tests: the door screens play the key sound. */
abstract class DoorTestBase extends StandInTestBase {

	/** The door screens play the key sound (res/raw/anniu): under Robolectric any media is a silent one. */
	@Before
	public void keySound() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}
}
