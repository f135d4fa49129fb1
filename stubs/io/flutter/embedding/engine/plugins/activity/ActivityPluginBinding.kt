// Stand-in for Flutter's binding that hands a plugin the Activity hosting the engine.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

/**
 * Flutter's binding also adds activity-result and permission-result listeners; this holds only the
 * Activity.
 */
class ActivityPluginBinding(val activity: Activity)
