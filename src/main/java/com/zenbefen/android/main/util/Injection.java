/*
 * Fills fields marked @InjectByName with views, using the R$id constant whose name equals the
 * field name. Only fields declared in the object's own class are scanned, not inherited ones. The
 * Activity overload looks up views in the activity, and the other overload searches the given
 * content view and assigns into any object.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class Injection {


    public static void init(Activity activity){
        try {
            // Ids are resolved by reflection against one fixed package's R$id. A field with no
            // matching id is skipped here and its error is printed.
            Class<?> clazzR = Class.forName("com.zenbefen.android.app.wuhu.R$id");
            Field[] fields = activity.getClass().getDeclaredFields();

            for(Field field : fields){

                if(field.getAnnotation(InjectByName.class) != null){

                    String name = field.getName();

                    // The original accessibility flag is restored in finally, even when the lookup
                    // or assignment throws.
                    boolean isAccess = field.isAccessible();
                    try{

                        // The id fields are static, so the instance argument is ignored. A missing
                        // name throws and is printed for that field only.
                        int id = clazzR.getDeclaredField(name).getInt(clazzR);
                        field.setAccessible(true);
                        field.set(activity, activity.findViewById(id));

                    }catch(Exception exception){
                        exception.printStackTrace();
                    }finally{
                        field.setAccessible(isAccess);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same as the Activity overload, but an error from the outer try, such as a missing
     * R$id class, is swallowed without printing.
     */
    public static void init(Object object ,View contentView){
        try {
            Class<?> clazzR = Class.forName("com.zenbefen.android.app.wuhu.R$id");
            Field[] fields = object.getClass().getDeclaredFields();

            for(Field field : fields){

                if(field.getAnnotation(InjectByName.class) != null){

                    String name = field.getName();

                    boolean isAccess = field.isAccessible();
                    try{

                        int id = clazzR.getDeclaredField(name).getInt(clazzR);
                        field.setAccessible(true);
                        field.set(object, contentView.findViewById(id));

                    }catch(Exception exception){
                        exception.printStackTrace();
                    }finally{
                        field.setAccessible(isAccess);
                    }
                }

            }

        } catch (Exception e) {
        }
    }

}
