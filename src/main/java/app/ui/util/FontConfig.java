package app.ui.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Points the app-wide typefaces at fonts bundled under assets. Each setter loads its asset and
 * puts it in the Typeface static field named by the second argument; a name that Typeface does
 * not hold, or a field the runtime will not let go, leaves the system font in place.
 */
public class FontConfig
{
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		replaceFont(context, staticTypefaceFieldName, fontAssetName);
	}

	public static void setMonospaceFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		replaceFont(context, staticTypefaceFieldName, fontAssetName);
	}

	public static void setSerifFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		replaceFont(context, staticTypefaceFieldName, fontAssetName);
	}

	public static void setSansSerifFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		replaceFont(context, staticTypefaceFieldName, fontAssetName);
	}

	public static void setSofiaProFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		replaceFont(context, staticTypefaceFieldName, fontAssetName);
	}

	public static void replaceFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		try
		{
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			field.set(null, typeface);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
