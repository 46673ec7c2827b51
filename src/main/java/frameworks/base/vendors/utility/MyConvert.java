/*
 * Static converters between strings, characters, numbers, Base64, bitmaps, dates and colors. Each
 * one wraps a single Android or Java library call and shares no state.
 */
package frameworks.base.vendors.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class MyConvert {
	public static String StringToUppercase(String value){
		return value.toUpperCase();
	}

	public static String StringToLowercase(String value){
		return value.toLowerCase();
	}
	
	/**
	 * applyDimension scales by the display density, so 10 dp at density 2.0 gives 20 px.
	 */
	public static float DipConvertPx(Context c, float value) { 
	    float px_value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                                   value, c.getResources().getDisplayMetrics()); 
	    return px_value; 
	} 
	
	/**
	 * Returns '\0' for an index outside the string instead of throwing.
	 */
	public static char StringConvertChar(String value, int index){
		return index >= 0 && index < value.length() ? value.charAt(index) : '\0';	
	}
	
	/**
	 * getNumericValue gives -1 for a char with no numeric value. It also maps letters, so 'a' and
	 * 'A' both give 10.
	 */
	public static int CharConvertInt(char c){
		return Character.getNumericValue(c);
	}
	
	/**
	 * For code points above U+FFFF, toChars returns two chars, and only the first surrogate is
	 * returned here.
	 */
	public static char IntConvertChar(int value){
		char[] chars = Character.toChars(value); 
		return chars[0];
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	public static String BitmapConvertBase64(Bitmap image) {

		Bitmap immagex = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel, and DEFAULT Base64 inserts line breaks into
		// the output.
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}
	
	@SuppressLint("NewApi")
	public static Bitmap Base64ConvertBitmap(String base64) {
		byte[] decodedByte = Base64.decode(base64, 0);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	public static String StringConvertBase64(String strings)  {
		// getBytes uses the platform default charset, while Base64ConvertString decodes as UTF-8.
		return Base64.encodeToString(strings.getBytes(),
				Base64.DEFAULT);
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	public static String Base64ConvertString(String string) throws UnsupportedEncodingException {
		return new String(Base64.decode(string, Base64.DEFAULT), "UTF-8");
	}
	
	public static Bitmap DrawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
			bitmap = bmpDrawable.getBitmap();
		} else {
			// Fall back to 1px when the drawable has no intrinsic size
			int width = drawable.getIntrinsicWidth();
			if (width <= 0) {
				width = 1;
			}
			int height = drawable.getIntrinsicHeight();
			if (height <= 0) {
				height = 1;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	public static Date converterTimeStamp(String value){
		// Timestamp.valueOf accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException otherwise.
		Timestamp ts = Timestamp.valueOf(value);
        Date date = new Date(ts.getTime());
		return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date getDateByFormat(String value, String format) throws ParseException {
		// A null format falls back to 12-hour time with an AM/PM marker and spaces around the
		// colon. DatetoFormat uses the same default, so its output parses back here.
		if (format == null) {
			format = "yyyy-MM-dd hh : mm a";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = formatter.parse(value);

		return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String DatetoFormat(Date value, String format){
		if (format == null) {
			format = "yyyy-MM-dd hh : mm a";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String _format = formatter.format(value);

		return _format;
	}
	
	/**
	 * Packs ARGB as hex and parses it again. The long is needed because the value can exceed
	 * Integer.MAX_VALUE before the cast. For example, (255, 0, 128, 255) gives "FF0080FF", which
	 * is 4278222079, and the int cast turns that into -16744193.
	 */
	public static int ColorConvertHex(int a, int r, int g, int b){
		String hexColor = String.format("%02x%02x%02x%02x", a,r, g, b);
		return (int) Long.parseLong(hexColor.toUpperCase(), 16);
	}
}
