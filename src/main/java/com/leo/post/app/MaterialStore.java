/*
 * Keeps the app's materials (fonts, templates, filters, layouts, stickers, mattes, frames and
 * motion effects) in one enum-backed singleton, reached as MaterialStore.Instance. Setters swap in
 * the caller's list object and getters hand back that same live object, so a change made through
 * either side shows up for every reader. The find methods scan linearly and return the first match
 * or null.
 */
package com.leo.post.app;

import android.text.TextUtils;

import com.leo.post.model.FiltterModel;
import com.leo.post.model.FontModel;
import com.leo.post.model.FrameModel;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.MattModel;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public enum MaterialStore {
    Instance;

    private List<FontModel> fonts = new ArrayList<>();

    private List<TemplateModel> templates = new ArrayList<>();

    private List<FiltterModel> filters = new ArrayList<>();

    private List<LayoutModel> layouts = new ArrayList<>();
    private List<StickerModel> stickers = new ArrayList<>();

    private List<MattModel> mattes = new ArrayList<>();

    private List<FrameModel> frames = new ArrayList<>();

    /**
     * Filled only through addMotionEffects, which splits models by their effect type; there are no
     * setters or getters for these two lists.
     */
    private List<MotionEffectModel> presetMotionEffects = new ArrayList<>();
    private List<MotionEffectModel> overlayMotionEffects = new ArrayList<>();

    public final List<FontModel> getFonts() {
        return fonts;
    }

    public final void setFonts(List<FontModel> fonts) {
        this.fonts = fonts;
    }

    public final List<TemplateModel> getTemplates() {
        return templates;
    }

    public final void setTemplates(List<TemplateModel> templates) {
        this.templates = templates;
    }

    public final List<FiltterModel> getFilters() {
        return filters;
    }

    public final void setFilters(List<FiltterModel> filters) {
        this.filters = filters;
    }

    public final List<LayoutModel> getLayouts() {
        return layouts;
    }

    public final void setLayouts(List<LayoutModel> layouts) {
        this.layouts = layouts;
    }

    public final List<StickerModel> getStickers() {
        return stickers;
    }

    public final void setStickers(List<StickerModel> stickers) {
        this.stickers = stickers;
    }

    public final List<MattModel> getMattes() {
        return mattes;
    }

    public final void setMattes(List<MattModel> mattes) {
        this.mattes = mattes;
    }

    public final List<FrameModel> getFrames() {
        return frames;
    }

    public final void setFrames(List<FrameModel> frames) {
        this.frames = frames;
    }

    public final FontModel findFontByName(String fontName){
        // A null or empty name returns null without scanning.
        if(!TextUtils.isEmpty(fontName)){
            for(FontModel fontModel:fonts){
                if(fontName.equals(fontModel.getName()))return fontModel;
            }
        }
        return null;
    }

    /**
     * Matches on getMId(). A null id throws NullPointerException, while an id with no match gives
     * null.
     */
    public final FiltterModel findFilterById(String id) {
        FiltterModel res = null;
        for (FiltterModel filter : filters) {
            if (id.equals(filter.getMId())) {
                res = filter;
                break;
            }
        }
        return res;
    }

    /**
     * Same scan as findFilterById, but on getMName(); name must be non-null.
     */
    public final FiltterModel findFilterByName(String name) {
        FiltterModel res = null;
        for (FiltterModel filter : filters) {
            if (name.equals(filter.getMName())) {
                res = filter;
                break;
            }
        }
        return res;
    }

    /**
     * Appends rather than replaces: type 0 goes to the preset list and every other type goes to
     * the overlay list. Calling it twice with the same models stores them twice.
     */
    public final void addMotionEffects(List<MotionEffectModel> models){
        for(MotionEffectModel model:models){
            if(model.getEffectModel().type==0)presetMotionEffects.add(model);
            else overlayMotionEffects.add(model);
        }
    }

    /**
     * Looks only in the overlay list, so an id found only among preset effects returns false.
     */
    public final boolean hasMotionEffectId(String effectId){
        for(MotionEffectModel model:overlayMotionEffects){
            if(effectId.equals(model.getId()))return true;
        }
        return false;
    }

}
