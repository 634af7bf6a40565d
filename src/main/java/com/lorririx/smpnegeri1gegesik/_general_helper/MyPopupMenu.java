/*
 * Forces a PopupMenu to draw its item icons through reflection. forceShowIcon finds the private
 * field named mPopup, reads the helper object held there, and calls that helper's public
 * setForceShowIcon(true). If no such field exists, nothing happens; any reflection error is caught
 * and printed, and the menu stays unchanged.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyPopupMenu {

    public static void forceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> cls = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = cls.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
