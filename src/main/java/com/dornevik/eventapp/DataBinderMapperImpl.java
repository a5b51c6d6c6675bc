package com.dornevik.eventapp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

/**
 * The app's binder mapper. A data-bound layout carries the tag "layout/&lt;name&gt;_0" on its root,
 * and its binding is com.dornevik.eventapp.databinding.&lt;Name&gt;BindingImpl, the layout's file name in
 * camel case (participant_detail_fragment: ParticipantDetailFragmentBindingImpl), built with
 * (DataBindingComponent, View). The mapper finds the binding by that rule. Layouts of the libraries
 * are left to their own mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String BINDING_PACKAGE = "com.dornevik.eventapp.databinding.";
    private static final String TAG_PREFIX = "layout/";
    private static final String TAG_SUFFIX = "_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith(TAG_PREFIX)) {
            return null;
        }
        String layoutName = view.getResources().getResourceEntryName(layoutId);
        if (!tag.equals(TAG_PREFIX + layoutName + TAG_SUFFIX)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
        String className = BINDING_PACKAGE + toCamelCase(layoutName) + "BindingImpl";
        try {
            return (ViewDataBinding) Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding " + className + " for layout " + layoutName, e);
        }
    }

    /**
     * Merged layouts (several roots) are not used by the app.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith(TAG_PREFIX) || !tag.endsWith(TAG_SUFFIX)) {
            return 0;
        }
        String layoutName = tag.substring(TAG_PREFIX.length(), tag.length() - TAG_SUFFIX.length());
        try {
            return com.dornevik.eventapp.critztybeerunfest.R.layout.class.getField(layoutName).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * The bindings name their properties by number only.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.<DataBinderMapper>singletonList(new nl.jalnedex.core.DataBinderMapperImpl());
    }

    private static String toCamelCase(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }
}
