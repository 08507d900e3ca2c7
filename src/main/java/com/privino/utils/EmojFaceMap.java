/*
 * Maps bracketed text tokens to face drawable resources, so a token found in text can be swapped
 * for its image. The map is a LinkedHashMap filled by an instance initializer, so iterating it
 * yields the sixty entries in the order listed. That order is what a caller gets when it walks the
 * entries, for example to lay out a picker grid.
 */
package com.privino.utils;

import com.sd2w.privino.R;

import java.util.LinkedHashMap;

public class EmojFaceMap {

    /**
     * Anonymous LinkedHashMap subclass whose initializer block fills the map when the class loads.
     * The reference is final, but the map itself can still be changed through put or remove.
     * Putting a key that already exists replaces its drawable but keeps the key's first position
     * in iteration order.
     */
    public final static LinkedHashMap<String, Integer> emojMap = new LinkedHashMap<String, Integer>() {
        {
            // Each key includes its square brackets, so a lookup must pass the whole token,
            // brackets and all. Looking up the bare word inside the brackets finds nothing.
            put("[微笑]", R.drawable.face_map_smile);
            put("[憋嘴]", R.drawable.face_map_curl);
            put("[色]", R.drawable.face_map_filthy);
            put("[发呆]", R.drawable.face_map_staring);
            put("[得意]", R.drawable.face_map_smug);
            put("[流泪]", R.drawable.face_map_tears);
            put("[害羞]", R.drawable.face_map_shy);
            put("[闭嘴]", R.drawable.face_map_shutup);
            put("[睡]", R.drawable.face_map_sleep);
            put("[大哭]", R.drawable.face_map_cry);
            put("[尴尬]", R.drawable.face_map_awkward);
            put("[发怒]", R.drawable.face_map_angry);
            put("[调皮]", R.drawable.face_map_naughty);
            put("[呲牙]", R.drawable.face_map_baredteeth);
            put("[惊讶]", R.drawable.face_map_surprise);
            put("[难过]", R.drawable.face_map_sad);
            put("[酷]", R.drawable.face_map_cool);
            put("[冷汗]", R.drawable.face_map_sweat);
            put("[抓狂]", R.drawable.face_map_freaking);
            put("[吐]", R.drawable.face_map_vomit);
            put("[偷笑]", R.drawable.face_map_titter);
            put("[愉快]", R.drawable.face_map_happy);
            put("[白眼]", R.drawable.face_map_glaze);
            put("[傲慢]", R.drawable.face_map_arrogant);
            put("[饥饿]", R.drawable.face_map_hungry);
            put("[困]", R.drawable.face_map_sleepy);
            put("[惊恐]", R.drawable.face_map_terrified);
            put("[流汗]", R.drawable.face_map_perspire);
            put("[憨笑]", R.drawable.face_map_simper);
            put("[悠闲]", R.drawable.face_map_leisure);
            put("[奋斗]", R.drawable.face_map_struggle);
            put("[咒骂]", R.drawable.face_map_swear);
            put("[疑问]", R.drawable.face_map_doubt);
            put("[嘘]", R.drawable.face_map_scald);
            put("[晕]", R.drawable.face_map_dizzy);
            put("[疯了]", R.drawable.face_map_mad);
            put("[衰]", R.drawable.face_map_wane);
            put("[骷髅]", R.drawable.face_map_skeleton);
            put("[敲打]", R.drawable.face_map_strike);
            put("[再见]", R.drawable.face_map_bye);
            put("[擦汗]", R.drawable.face_map_toweling);
            put("[抠鼻]", R.drawable.face_map_nose);
            put("[鼓掌]", R.drawable.face_map_applaud);
            put("[糗大了]", R.drawable.face_map_screw);
            put("[坏笑]", R.drawable.face_map_grinning);
            put("[左哼哼]", R.drawable.face_map_left);
            put("[右哼哼]", R.drawable.face_map_right);
            put("[哈欠]", R.drawable.face_map_yawn);
            put("[鄙视]", R.drawable.face_map_despise);
            put("[委屈]", R.drawable.face_map_chagrin);
            put("[快哭了]", R.drawable.face_map_gonnacry);
            put("[阴险]", R.drawable.face_map_sinister);
            put("[亲亲]", R.drawable.face_map_kiss);
            put("[吓]", R.drawable.face_map_scare);
            put("[可怜]", R.drawable.face_map_poor);
            put("[菜刀]", R.drawable.face_map_knife);
            put("[西瓜]", R.drawable.face_map_watermelon);
            put("[啤酒]", R.drawable.face_map_beer);
            put("[篮球]", R.drawable.face_map_ball);
            // Last of the sixty entries; a new face added below it will appear at the end of the
            // iteration order.
            put("[乒乓]", R.drawable.face_map_pingpong);
        }
    };

}
