// Stand-in for the Play services image loading task type that ImageManager declares.
package com.google.android.gms.common.images;

final class b {
}
