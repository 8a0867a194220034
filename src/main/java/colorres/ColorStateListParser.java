/*
 * Builds a ColorStateList from a selector XML resource. createFromXml skips to the first start tag
 * and hands off to createFromXmlInner, which walks the direct item children, resolving each item's
 * color, scaling its alpha and turning its other attributes into a state spec. Colors and specs
 * collect in parallel growing arrays that are cut to size at the end. A color that references a
 * non-color resource is parsed recursively through createFromXml and reduced to its default color,
 * using a per-thread TypedValue as scratch for the lookup.
 */
package colorres;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.yeffects.justlight.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import resattrs.Styleable;

public final class ColorStateListParser {
   /**
    * Created lazily per thread, so concurrent parses never share the mutable scratch value.
    */
   public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();

   public static ColorStateList createFromXmlInner(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
      String name = parser.getName();
      if(!name.equals("selector")) {
         throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
      } else {
         // Items must sit exactly one level below the selector; deeper start tags are passed over.
         int innerDepth = parser.getDepth() + 1;
         // Both arrays start at 20 slots and grow by the same rule, so index i of each describes
         // the same item.
         int[][] stateSpecList = new int[20][];
         int[] colorList = new int[stateSpecList.length];
         int listSize = 0;

         while(true) {
            int type = parser.next();
            // An end tag shallower than the items closes the selector.
            if(type == XmlPullParser.END_DOCUMENT) {
               break;
            }

            int depth = parser.getDepth();
            if(depth < innerDepth && type == XmlPullParser.END_TAG) {
               break;
            }

            if(type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
               int[] itemAttrs = Styleable.COLOR_STATE_LIST_ITEM;
               TypedArray array;
               // Without a theme, theme attribute references cannot be resolved, so plain resource
               // attributes are read instead.
               if(theme == null) {
                  array = resources.obtainAttributes(attrs, itemAttrs);
               } else {
                  array = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
               }

               // -1 means the color attribute is not a resource reference, so its literal value is
               // read directly with magenta as the fallback.
               int resourceId = array.getResourceId(0, -1);
               int color;
               if(resourceId != -1) {
                  TypedValue value = TYPED_VALUE.get();
                  if(value == null) {
                     value = new TypedValue();
                     TYPED_VALUE.set(value);
                  }

                  // Passing true resolves reference chains down to the final value before its type
                  // is checked.
                  resources.getValue(resourceId, value, true);
                  // Any type outside the color-int range is treated as a nested color state list.
                  boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

                  // 색상 값이 아니면 다른 색상 상태 목록으로 보고 기본 색상을 사용
                  if(!isColorInt) {
                     try (XmlResourceParser nested = resources.getXml(resourceId)) {
                        color = createFromXml(resources, nested, theme).getDefaultColor();
                     } catch (Exception e) {
                        // If the referenced XML cannot be parsed, the item falls back to whatever
                        // getColor can read, magenta by default.
                        color = array.getColor(0, Color.MAGENTA);
                     }
                  } else {
                     color = array.getColor(0, Color.MAGENTA);
                  }
               } else {
                  color = array.getColor(0, Color.MAGENTA);
               }

               float alphaMod;
               // Index 1 is checked before index 2; with neither present the alpha is left
               // unscaled.
               if(array.hasValue(1)) {
                  alphaMod = array.getFloat(1, 1.0F);
               } else if(array.hasValue(2)) {
                  alphaMod = array.getFloat(2, 1.0F);
               } else {
                  alphaMod = 1.0F;
               }

               // The typed array is recycled once color and alpha are read; the state attributes
               // come from attrs, not from the array.
               array.recycle();
               int attributeCount = attrs.getAttributeCount();
               int[] stateSpec = new int[attributeCount];
               int specCount = 0;

               for(int i = 0; i < attributeCount; ++i) {
                  int stateResId = attrs.getAttributeNameResource(i);
                  // The color and both alpha attributes are values, not states; every other
                  // attribute becomes a state whose id is negated when its boolean value is false,
                  // e.g. a false pressed state is stored as its negative id.
                  if(stateResId != android.R.attr.color && stateResId != android.R.attr.alpha && stateResId != R.attr.alpha) {
                     if(!attrs.getAttributeBooleanValue(i, false)) {
                        stateResId = -stateResId;
                     }

                     stateSpec[specCount] = stateResId;
                     specCount++;
                  }
               }

               // Cuts the spec to the filled count, dropping slots left empty by skipped
               // attributes.
               stateSpec = StateSet.trimStateSet(stateSpec, specCount);
               // Only the alpha byte is scaled: 0x80FF0000 with alphaMod 0.5 gives round(128 *
               // 0.5) = 64, so 0x40FF0000, with the RGB bits kept by the mask.
               int itemColor = Math.round(Color.alpha(color) * alphaMod) << 24 | color & 16777215;
               int newSize = listSize + 1;
               int growSize = 8;
               // Capacity grows to 8 when at most 4 entries exist, else to twice the count;
               // starting from 20 slots, the first growth happens at the 21st item, to 40.
               if(newSize > colorList.length) {
                  int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                  System.arraycopy(colorList, 0, grownColors, 0, listSize);
                  colorList = grownColors;
               }

               colorList[listSize] = itemColor;
               if(newSize > stateSpecList.length) {
                  if(listSize > 4) {
                     growSize = listSize * 2;
                  }

                  int[][] grownSpecs = new int[growSize][];
                  System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                  stateSpecList = grownSpecs;
               }

               stateSpecList[listSize] = stateSpec;
               listSize = newSize;
            }
         }

         // Exact-length copies are passed to ColorStateList; an empty selector yields empty
         // arrays.
         int[] colors = new int[listSize];
         int[][] stateSpecs = new int[listSize][];
         System.arraycopy(colorList, 0, colors, 0, listSize);
         System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
         return new ColorStateList(stateSpecs, colors);
      }
   }

   public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
      AttributeSet attrs = Xml.asAttributeSet(parser);

      int type;
      // Leading content is skipped, and the first start tag must be "selector".
      do {
         type = parser.next();
      } while(type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

      // Reaching the document end without any start tag is an error rather than an empty list.
      if(type == XmlPullParser.START_TAG) {
         return createFromXmlInner(resources, parser, attrs, theme);
      } else {
         throw new XmlPullParserException("No start tag found");
      }
   }
}
