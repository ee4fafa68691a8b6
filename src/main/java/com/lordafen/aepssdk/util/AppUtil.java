package com.lordafen.aepssdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0004\u0018\u0000 \u00042\u00020\u0001:\u0001\u0004B\u0007¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0005"},
        d2 = {"Lcom/lordafen/aepssdk/util/AppUtil;", "", "<init>", "()V", "Companion", "AepsSDK_release"}
)
public final class AppUtil {
   public static final AppUtil.Companion appChecks = new AppUtil.Companion(null);

   @Metadata(
           mv = {1, 1, 15},
           d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u000b\n\u0002\b\b\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\f\u0010\rJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004¢\u0006\u0004\b\u0007\u0010\bJ\u0017\u0010\n\u001a\u00020\u00062\b\u0010\t\u001a\u0004\u0018\u00010\u0004¢\u0006\u0004\b\n\u0010\u000b¨\u0006\u000e"},
           d2 = {"Lcom/lordafen/aepssdk/util/AppUtil$Companion;", "", "Landroid/content/Context;", "context", "", "scannerAppUri", "", "isAppInstalled", "(Landroid/content/Context;Ljava/lang/String;)Z", "str", "isValidString", "(Ljava/lang/String;)Z", "<init>", "()V", "AepsSDK_release"}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final boolean isAppInstalled(Context context, String scannerAppUri) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(scannerAppUri, "scannerAppUri");

         try {
            context.getPackageManager().getPackageInfo(scannerAppUri, PackageManager.GET_ACTIVITIES);
            return true;
         } catch (PackageManager.NameNotFoundException e) {
            return false;
         }
      }

      // True when the string is not null and not blank after trimming control and space characters
      public final boolean isValidString(String str) {
         boolean valid = false;
         if (str != null) {
            int startIndex = 0;
            boolean startFound = false;
            int endIndex = str.length() - 1;

            while (startIndex <= endIndex) {
               int match;
               if (!startFound) {
                  match = startIndex;
               } else {
                  match = endIndex;
               }

               boolean isBlank;
               if (str.charAt(match) <= 32) {
                  isBlank = true;
               } else {
                  isBlank = false;
               }

               if (!startFound) {
                  if (isBlank) {
                     ++startIndex;
                  } else {
                     startFound = true;
                  }
               } else {
                  if (!isBlank) {
                     break;
                  }

                  --endIndex;
               }
            }

            boolean empty;
            if (str.subSequence(startIndex, endIndex + 1).toString().length() == 0) {
               empty = true;
            } else {
               empty = false;
            }

            if (!empty) {
               valid = true;
            }
         }

         return valid;
      }
   }
}
