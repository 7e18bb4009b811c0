/*
 * Applies typefaces from the app's bundled assets under fonts/ to text widgets. Each call loads a
 * new Typeface from its asset file through Typeface.createFromAsset, with nothing cached between
 * calls. createFromAsset throws when the asset is absent.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontHelper {

    public static void setSofiaProMediumFont(Context context, TextView textView){

        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/sofiapro_medium.otf"));
    }

    public static void setSegoeBoldFont(Context context, TextView textView){

        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/segoeuib.ttf"));
    }

    public static void setSegoeLightFont(Context context, TextView textView){

        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/segoeuil.ttf"));
    }

    public static void setSeguiSemiBoldFont(Context context, TextView textView){

        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/seguisb.ttf"));
    }

    public static void setSegoeSemiLightFont(Context context, TextView textView){

        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/segoeuisl.ttf"));
    }

    public static void setEditTextFont(Context context, EditText editText){

        // Same light asset that setSegoeLightFont uses.
        editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/segoeuil.ttf"));
    }

    public static void setButtonFont(Context context, Button button){

        // Same semibold asset that setSeguiSemiBoldFont uses.
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/seguisb.ttf"));
    }
}
