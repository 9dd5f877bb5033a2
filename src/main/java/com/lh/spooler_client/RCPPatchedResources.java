/*
 * Gives static access to one shared resource bundle, loaded on first demand by getResourceBundle.
 * It also offers a lookup helper that falls back to a default value instead of throwing.
 */
package com.lh.spooler_client;

import java.util.Locale;
import java.util.ResourceBundle;

// Lazily loads the "client" resource bundle for the default locale.

public class RCPPatchedResources
{

       private static ResourceBundle RESOURCE_BUNDLE = null;
        
        public RCPPatchedResources()
        { 
        }
        
        /**
         * Any exception, whether from a missing key or a null bundle or key, yields defValue.
         */
        public static  String getResource(ResourceBundle res, String key ,String defValue)
        {
            try
            {
                return res.getString(key);
            } catch (Exception ex)
            {
                return defValue;
            }
        }

        /**
         * Returns the RESOURCE_BUNDLE.
         * 
         * @return ResourceBundle
         */
        public static ResourceBundle getResourceBundle() {

            // If loading failed, the field stays null, so later calls retry and may return null.
            if (RESOURCE_BUNDLE == null) {
                init();
            }

            return  RESOURCE_BUNDLE;
        }

                /**
                 * Reloads even when a bundle is already set, and a failure only prints and keeps
                 * the previous one.
                 */
                public static void init() {
            try
            {
              RESOURCE_BUNDLE = ResourceBundle.getBundle("client",Locale.getDefault());
            } catch (Throwable tt) {
                    tt.printStackTrace();
            }
          }
 
}
