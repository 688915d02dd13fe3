package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void channelIdComesFromShippedMmiapXml() {
		assertEquals("2200123", ClientUtils.getChannelId(context));
	}

	@Test
	public void metaDataReadsPidAsStringAndInt() {
		assertEquals("300008", ClientUtils.getMetaString(context, "pid"));
		assertEquals(300008, ClientUtils.getMetaInt(context, "pid"));
	}

	@Test
	public void versionComesFromManifest() {
		assertEquals(12, ClientUtils.getVersionCode(context));
		assertEquals("1.2.0", ClientUtils.getVersionName(context));
	}
}
