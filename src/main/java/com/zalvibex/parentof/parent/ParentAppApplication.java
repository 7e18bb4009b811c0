/*
 * Starts Crashlytics through Fabric with its core enabled, stores the application object in the
 * static instance, and registers font assets with FontConfig under the DEFAULT, MONOSPACE, SERIF,
 * SANS_SERIF and SofiaPro keys.
 */
package com.zalvibex.parentof.parent;

import android.app.Application;
import android.content.Context;

import app.ui.util.FontConfig;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class ParentAppApplication extends Application
{
	public static ParentAppApplication instance;

	/**
	 * Gives the application context to code that has no context of its own; instance is set in
	 * onCreate, so a call before that dereferences null and throws.
	 */
	public static Context getAppContext()
	{
		return ParentAppApplication.instance.getApplicationContext();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		final Kit[] kits = new Kit[1];
		final Crashlytics.Builder crashlyticsBuilder = new Crashlytics.Builder();
		final CrashlyticsCore.Builder builder = new CrashlyticsCore.Builder();
		builder.disabled(false);
		crashlyticsBuilder.core(builder.build());
		kits[0] = crashlyticsBuilder.build();

		Fabric.with(this, kits);

		instance = this;
		FontConfig.setDefaultFont(getApplicationContext(), "DEFAULT", "fonts/segouisb.ttf");
		FontConfig.setMonospaceFont(getApplicationContext(), "MONOSPACE", "fonts/segoeuisl.ttf");
		FontConfig.setSerifFont(getApplicationContext(), "SERIF", "fonts/segoeuib.ttf");
		FontConfig.setSansSerifFont(getApplicationContext(), "SANS_SERIF", "fonts/segoeuil.ttf");
		FontConfig.setSofiaProFont(getApplicationContext(), "SofiaPro", "fonts/sofiapro_medium.otf");

	}
}
