/*
 * Serves as a Glide ModelLoaderFactory that builds a UrlUriLoader over the GlideUrl-to-InputStream
 * loader, and as a ViewHelper whose hooks do nothing and return no arrays. kind is fixed at
 * construction and is read only by toString. For kinds 5 to 29, toString returns a string built
 * from an inline byte table; for any other kind it returns the default Object text. No state
 * changes after construction, so one instance can be shared, as the preset constants do.
 */
package app.preset;

import android.app.Activity;
import android.util.SparseIntArray;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UrlUriLoader;

import view.ViewHelper;

import java.io.InputStream;

/**
 * Every instance behaves the same in build and in the ViewHelper hooks; only toString depends on
 * kind.
 */
public class LabelProvider implements ViewHelper, ModelLoaderFactory {
    /**
     * Values outside 5 to 29, such as the presets' 0 and 3, make toString fall back to
     * Object.toString.
     */
    public final int kind;

    public LabelProvider(int kind) {
        // Any int is accepted without a range check; an out-of-range kind changes only toString.
        this.kind = kind;
    }

    /**
     * Does nothing with the activity, so the call has no effect and needs no particular order.
     */
    public void configure(Activity activity) {}

    /**
     * Returns null rather than an empty array, so callers must check for null before iterating.
     */
    public SparseIntArray[] getDefaultSparseArrays() {
        return null;
    }

    /**
     * Ignores the activity and returns null, like the other array getters.
     */
    public SparseIntArray[] getSparseArrays(Activity activity) {
        return null;
    }

    /**
     * Also returns null, so no instance supplies extra arrays.
     */
    public SparseIntArray[] getExtraSparseArrays() {
        return null;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        // Asks the multi-model factory for the registered GlideUrl-to-InputStream loader and wraps
        // it, so Uris with http or https schemes are fetched through that loader. A new loader is
        // built on each call.
        return new UrlUriLoader(factory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
        // Holds nothing that needs releasing.
    }

    @Override
    public String toString() {
        // Builds a new String from an inline byte array on every call; nothing is cached.
        switch (this.kind) {
            case 5:
                // The byte cast narrows each int literal to its low 8 bits (300 would become 44).
                // The bytes are then decoded with the platform default charset, which is UTF-8 on
                // Android, and malformed sequences become U+FFFD.
                return new String(new byte[] {(byte) 6512, (byte) 6788914, (byte) 1360274534, (byte) 681530177, (byte) 5733,
                        (byte) 5703536, (byte) 274584435, (byte) 4105042, (byte) 10910565, (byte) 1137,
                        (byte) 89993333, (byte) 3685, (byte) 495219, (byte) 39825012});
            case 6:
                // Built the same way as kind 5; the large literals contribute only their lowest
                // byte.
                return new String(new byte[] {(byte) 95507824, (byte) 1842, (byte) 102, (byte) 20801, (byte) 2029198437,
                        (byte) 105828208, (byte) 115, (byte) 3906, (byte) 6384225, (byte) 2158, (byte) 849515,
                        (byte) 59662668, (byte) 314729, (byte) 552142963, (byte) 512884});
            case 7:
                return new String(new byte[] {(byte) 16664688, (byte) 8801, (byte) 1145, (byte) 621, (byte) 98917, (byte) 184174,
                        (byte) 8697460, (byte) 8535879, (byte) 45409, (byte) 439924, (byte) 11109, (byte) 887,
                        (byte) 692321, (byte) 889, (byte) 769363, (byte) 3700, (byte) 4309857, (byte) 573556,
                        (byte) 686453, (byte) 331635});
            case 8:
                return new String(new byte[] {(byte) 63600, (byte) 692960617, (byte) 30962798, (byte) 50379363, (byte) 22383,
                        (byte) 1293924, (byte) 343653, (byte) 12348740, (byte) 24796513, (byte) 9003892,
                        (byte) 16225});
            case 9:
                return new String(new byte[] {(byte) 365, (byte) 2408303, (byte) 354, (byte) 19418729, (byte) 620, (byte) 1639781,
                        (byte) 4016976, (byte) 2639468, (byte) 4038241, (byte) 411431022, (byte) 70, (byte) 4001381,
                        (byte) 100212, (byte) 19811, (byte) 9320});
            case 10:
                return new String(new byte[] {(byte) 204885608, (byte) 884, (byte) 27933300, (byte) 112, (byte) 802675,
                        (byte) 7133498, (byte) 289146415, (byte) 67649071, (byte) 561, (byte) 199785, (byte) 366,
                        (byte) 100, (byte) 95593, (byte) 11617, (byte) 368, (byte) 74081, (byte) 25721,
                        (byte) 153646, (byte) 12899, (byte) 973282159, (byte) 224825197, (byte) 6137391,
                        (byte) 22896, (byte) 13747570, (byte) 251063145, (byte) 65886326, (byte) 63487073,
                        (byte) 6755, (byte) 43385, (byte) 119648813, (byte) 197232, (byte) 176495, (byte) 620,
                        (byte) 3689, (byte) 2254947, (byte) 53369});
            case 11:
                return new String(new byte[] {(byte) 7015, (byte) 423269, (byte) 1107828, (byte) 265403474, (byte) 40293,
                        (byte) 3171, (byte) 872, (byte) 865, (byte) 953202, (byte) 6420839, (byte) 191222885,
                        (byte) 82, (byte) 366132581, (byte) 291440, (byte) 2541679, (byte) 5234, (byte) 372});
            case 12:
                return new String(new byte[] {(byte) 114, (byte) 556133, (byte) 1635, (byte) 220008, (byte) 18273, (byte) 515444850,
                        (byte) 42375783, (byte) 62821, (byte) 5690450, (byte) 101, (byte) 52761969, (byte) 62837,
                        (byte) 6309733, (byte) 238451, (byte) 522100});
            case 13:
                return new String(new byte[] {(byte) 114, (byte) 32830309, (byte) 8294, (byte) 869, (byte) 14441330, (byte) 2121,
                        (byte) 122477, (byte) 466166625, (byte) 631679591, (byte) 70853733, (byte) 256888623});
            case 14:
                return new String(new byte[] {(byte) 2663, (byte) 367, (byte) 80214895, (byte) 2344295, (byte) 165996, (byte) 6501,
                        (byte) 3723858, (byte) 61285, (byte) 71246695, (byte) 84585, (byte) 124787, (byte) 1396,
                        (byte) 626, (byte) 865, (byte) 1140, (byte) 1338985, (byte) 206166639, (byte) 2458478});
            case 15:
                return new String(new byte[] {(byte) 169930343, (byte) 1118053, (byte) 375668, (byte) 105112916, (byte) 803439,
                        (byte) 1938498, (byte) 31260001, (byte) 4462, (byte) 5739, (byte) 627});
            case 16:
                return new String(new byte[] {(byte) 227187, (byte) 97, (byte) 100198, (byte) 1601803621, (byte) 353656,
                        (byte) 245019215, (byte) 114, (byte) 33636, (byte) 257178469, (byte) 516210});
            case 17:
                return new String(new byte[] {(byte) 127935091, (byte) 865, (byte) 127340, (byte) 357, (byte) 181842, (byte) 47973,
                        (byte) 112, (byte) 4180335, (byte) 42610, (byte) 116});
            case 18:
                return new String(new byte[] {(byte) 1389668, (byte) 494837560, (byte) 130956407, (byte) 7522, (byte) 106,
                        (byte) 7319636, (byte) 976562017, (byte) 152099951, (byte) 86932080, (byte) 26157901,
                        (byte) 25739123, (byte) 1412126277, (byte) 104, (byte) 7796, (byte) 45624142, (byte) 60747,
                        (byte) 124217, (byte) 68424245, (byte) 265836410, (byte) 2521977, (byte) 3631, (byte) 1096,
                        (byte) 46408, (byte) 119950704, (byte) 2068838, (byte) 1357177, (byte) 48670795,
                        (byte) 636504, (byte) 1138, (byte) 68027733, (byte) 3655, (byte) 157302});
            case 19:
                return new String(new byte[] {(byte) 110503795, (byte) 11621, (byte) 2174324, (byte) 628, (byte) 27154284,
                        (byte) 2661, (byte) 305005, (byte) 19984485, (byte) 418717038, (byte) 124020,
                        (byte) 538636370, (byte) 2405, (byte) 3696, (byte) 1035119, (byte) 241539698, (byte) 3188});
            case 20:
                return new String(new byte[] {(byte) 1909, (byte) 489584, (byte) 789604, (byte) 308007521, (byte) 116,
                        (byte) 1619557, (byte) 1360, (byte) 6084193, (byte) 52595, (byte) 627, (byte) 3191,
                        (byte) 5999, (byte) 243162994, (byte) 1827428});
            case 21:
                return new String(new byte[] {(byte) 488571240, (byte) 925567348, (byte) 116, (byte) 10864, (byte) 43148915,
                        (byte) 116794, (byte) 953647, (byte) 19539759, (byte) 686892849, (byte) 361, (byte) 110,
                        (byte) 15168612, (byte) 2409, (byte) 97, (byte) 59747184, (byte) 981440609,
                        (byte) 222006649, (byte) 806702, (byte) 852898147, (byte) 119868527, (byte) 1995885,
                        (byte) 1327, (byte) 15975797, (byte) 1904, (byte) 257585516, (byte) 3205999, (byte) 1686113,
                        (byte) 8138852, (byte) 2800499, (byte) 559, (byte) 24897, (byte) 1001570416,
                        (byte) 15127920, (byte) 2419, (byte) 22380, (byte) 59241, (byte) 100, (byte) 10259557,
                        (byte) 194162, (byte) 88367});
            case 22:
                return new String(new byte[] {(byte) 190824, (byte) 31181428, (byte) 118644, (byte) 89456, (byte) 501619,
                        (byte) 20794, (byte) 47, (byte) 559, (byte) 1585, (byte) 739945, (byte) 527564910,
                        (byte) 56676, (byte) 21775465, (byte) 1377, (byte) 29040, (byte) 97, (byte) 1972345,
                        (byte) 911375150, (byte) 96099, (byte) 1930863, (byte) 10093, (byte) 13558831,
                        (byte) 1656075636, (byte) 527661925, (byte) 9842, (byte) 5394541, (byte) 150990451,
                        (byte) 6249773, (byte) 954979, (byte) 348539247, (byte) 900931182, (byte) 393923940,
                        (byte) 129129, (byte) 647284, (byte) 35689, (byte) 215409263, (byte) 378611054,
                        (byte) 6099315});
            case 23:
                return new String(new byte[] {(byte) 31151476, (byte) 101, (byte) 19066, (byte) 585, (byte) 1902, (byte) 16481124,
                        (byte) 906089, (byte) 1981793, (byte) 19455303, (byte) 1732027745, (byte) 410584692,
                        (byte) 101, (byte) 119, (byte) 97, (byte) 121, (byte) 173135, (byte) 44146, (byte) 3428,
                        (byte) 54179173, (byte) 7026});
            case 24:
                return new String(new byte[] {(byte) 7654498, (byte) 647656041, (byte) 48490348, (byte) 2362988, (byte) 4348230,
                        (byte) 128613, (byte) 331636, (byte) 6755, (byte) 67688});
            case 25:
                return new String(new byte[] {(byte) 25959273, (byte) 1276014, (byte) 109683, (byte) 64893797, (byte) 9330,
                        (byte) 3802740, (byte) 423750, (byte) 2921, (byte) 2136690, (byte) 101, (byte) 10338,
                        (byte) 26721, (byte) 263795, (byte) 101, (byte) 87217748, (byte) 6193775, (byte) 1643,
                        (byte) 357, (byte) 4763502});
            case 26:
                return new String(new byte[] {(byte) 109075828, (byte) 120, (byte) 110, (byte) 133974344, (byte) 42345,
                        (byte) 373363, (byte) 193314420, (byte) 111, (byte) 479282290, (byte) 521337});
            case 27:
                return new String(new byte[] {(byte) 884, (byte) 2852722, (byte) 97, (byte) 1390, (byte) 1139, (byte) 97,
                        (byte) 44837987, (byte) 116, (byte) 6761, (byte) 830575, (byte) 1462126, (byte) 643154,
                        (byte) 1381, (byte) 832368, (byte) 111, (byte) 44402, (byte) 528894324});
            case 28:
                return new String(new byte[] {(byte) 17269, (byte) 112, (byte) 1834852, (byte) 43361, (byte) 2676, (byte) 643685,
                        (byte) 3954499, (byte) 36811381, (byte) 3412851, (byte) 116, (byte) 11119, (byte) 30317,
                        (byte) 101, (byte) 30578});
            case 29:
                return new String(new byte[] {(byte) 774272373, (byte) 404848, (byte) 25956, (byte) 90230113, (byte) 1250164,
                        (byte) 2917, (byte) 1616, (byte) 97, (byte) 4071267, (byte) 33037675, (byte) 6898017,
                        (byte) 377162343, (byte) 107579237});
            default:
                // Any other kind, including the presets' 0 and 3, returns the class name and hash
                // code from Object.toString.
                return super.toString();
        }
    }
}
