/*
 * Extension helpers for navigation and media routing, with no shared state. They find a
 * NavController by climbing view tags and size dialogs from orientation-dependent resources. They
 * navigate from menu items with default animations, optionally popping to the graph's start. They
 * also convert between framework MediaRoute2Info or RouteDiscoveryPreference and androidx
 * mediarouter descriptors or discovery requests.
 */
package androidx.mediarouter

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.media.MediaRoute2Info
import android.media.MediaRouter
import android.media.RouteDiscoveryPreference
import android.os.Build
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.tordato.radios.my.R
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.stream.Collectors

/**
 * On API 28+ requireViewById throws by itself for a missing id; older versions throw
 * IllegalArgumentException explicitly. A view with no controller anywhere up its tree gives
 * IllegalStateException.
 */
fun Activity.findNavController(@IdRes viewId: Int): NavController {
  val view =
    if (Build.VERSION.SDK_INT >= 28) {
      requireViewById<View>(viewId)
    } else {
      findViewById<View>(viewId)
        ?: throw IllegalArgumentException("ID does not reference a View inside this Activity")
    }
  return view.findViewNavController()
    ?: throw IllegalStateException("Activity $this does not have a NavController set on $viewId")
}

fun View.findViewNavController(): NavController? {
  var currentView: View? = this
  while (currentView != null) {
    // The tag may hold the controller directly or inside a WeakReference. A cleared reference
    // yields null and the search continues upward.
    val tag = currentView.getTag(R.id.nav_controller_view_tag)
    val controller =
      when (tag) {
        is WeakReference<*> -> tag.get() as NavController?
        is NavController -> tag
        else -> null
      }

    if (controller != null) {
      return controller
    }

    // The loop ends when a parent is null or is not a View, such as the root of the hierarchy.
    val parent = currentView.parent
    currentView = parent as? View
  }
  return null
}

fun getDialogWidth(context: Context): Int {
  val displayMetrics = context.resources.displayMetrics
  // Portrait (width < height) reads the minor fixed width; landscape or square reads the major
  // one.
  val isOnlyOrientation =
    displayMetrics.widthPixels < displayMetrics.heightPixels
  val outValue = TypedValue()
  context.resources.getValue(
    if (isOnlyOrientation) R.dimen.mr_dialog_fixed_width_minor
    else R.dimen.mr_dialog_fixed_width_major,
    outValue,
    true
  )
  val width =
    when (outValue.type) {
      TypedValue.TYPE_DIMENSION ->
        outValue.getDimension(displayMetrics)
      // A fraction resolves against screen width, e.g. 80% on a 1000px-wide screen gives 800. Any
      // other type falls back to WRAP_CONTENT, which is returned as its negative constant.
      TypedValue.TYPE_FRACTION ->
        outValue.getFraction(displayMetrics.widthPixels.toFloat(), displayMetrics.widthPixels.toFloat())
      else ->
        ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()
    }

  return width.toInt()
}

/**
 * Non-tablets always get MATCH_PARENT; only tablets use the resource-derived width.
 */
fun getDialogWidthForDynamicGroup(context: Context) =
  if (!context.resources.getBoolean(R.bool.is_tablet)) ViewGroup.LayoutParams.MATCH_PARENT
  else getDialogWidth(context)

@RequiresApi(Build.VERSION_CODES.R)
fun getRouteIds(routes: List<MediaRoute2Info>?): List<String> {
  // A null list gives an empty list, and null entries are skipped before taking ids.
  return routes?.stream()
    ?.filter { Objects.nonNull(it) }
    ?.map { it.id }
    ?.collect(Collectors.toList()) ?: ArrayList()
}

fun MenuItem.onNavDestinationSelected1(navController: NavController): Boolean {
  val builder = NavOptions.Builder().setLaunchSingleTop(true)
  // Both currentDestination and its parent must be non-null, or the !! throws. An activity target
  // uses view animations from anim; others use animator resources.
  val isActivity =
    navController.currentDestination!!.parent!!.findNode(this.itemId) is ActivityNavigator.Destination
  if (isActivity) {
    builder
      .setEnterAnim(R.anim.nav_default_enter_anim)
      .setExitAnim(R.anim.nav_default_exit_anim)
      .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
      .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
  } else {
    builder
      .setEnterAnim(R.animator.nav_default_enter_anim)
      .setExitAnim(R.animator.nav_default_exit_anim)
      .setPopEnterAnim(R.animator.nav_default_pop_enter_anim)
      .setPopExitAnim(R.animator.nav_default_pop_exit_anim)
  }
  // Items without the secondary category pop back to the start destination, keeping it on the
  // stack since inclusive is false.
  if ((this.order and Menu.CATEGORY_SECONDARY) == 0) {
    // Pop up to the start destination of the graph, following nested graphs
    var startDestination: NavDestination = navController.mGraph
      ?: throw IllegalStateException("You must call setGraph() before calling getGraph()")
    // Descends through nested graphs via their start ids until a non-graph destination is reached.
    while (startDestination is NavGraph) {
      startDestination = startDestination.findNode(startDestination.mStartDestId)
    }
    builder.setPopUpTo(startDestination.mId, false)
  }
  val options = builder.build()
  // An unknown item id makes navigate throw IllegalArgumentException, reported as false instead of
  // propagating.
  return try {
    navController.navigate(this.itemId, null, options)
    true
  } catch (e: IllegalArgumentException) {
    false
  }
}

/**
 * Receiver and callback must be the framework user route and volume callback types, otherwise the
 * casts throw ClassCastException.
 */
fun Any.setVolumeCallback(callback: Any) {
  (this as MediaRouter.UserRouteInfo).setVolumeCallback(callback as MediaRouter.VolumeCallback)
}

@RequiresApi(Build.VERSION_CODES.R)
fun MediaRouteDiscoveryRequest.toDiscoveryPreference(): RouteDiscoveryPreference {
  val mediaRouteSelector = this.selector
  val hasNullCategoryName =
    mediaRouteSelector.controlCategories.contains(null)
  // Any null category yields an empty preference with passive scanning, regardless of the
  // request's own scan flag.
  if (hasNullCategoryName) return RouteDiscoveryPreference.Builder(ArrayList(), false).build()
  val activeScan = this.isActiveScan
  // Otherwise each category is mapped to its route feature name, and the active-scan flag is
  // carried over unchanged.
  return RouteDiscoveryPreference.Builder(
    this.selector
      .controlCategories
      .stream()
      .map(MediaControlIntent::categoryToName)
      .collect(Collectors.toList()),
    activeScan
  )
    .build()
}

@RequiresApi(Build.VERSION_CODES.R)
fun MediaRoute2Info?.toMediaRouteDescriptor(): MediaRouteDescriptor? {
  // A null route maps to null. id and name are then required non-null by !!.
  if (this == null) return null

  val routeId = this.id!!
  var routeName = this.name!!.toString()
  val builder = MediaRouteDescriptor.Builder(routeId, routeName)

  builder
    .setConnectionState(this.connectionState)
    .setVolumeHandling(this.volumeHandling)
    .setVolumeMax(this.volumeMax)
    .setVolume(this.volume)
    .setExtras(this.extras)
    .setEnabled(true)
    .setCanDisconnect(false)
  if (this.description != null) builder.setStatus(this.description!!.toString())
  if (this.iconUri != null) builder.setIconUri(this.iconUri)

  val routeInfoExtras = this.extras
  // The descriptor is built only when all three keys are present; otherwise null is returned even
  // though the basic fields were already set.
  if (routeInfoExtras != null &&
    routeInfoExtras.containsKey("androidx.mediarouter.media.KEY_EXTRAS") &&
    routeInfoExtras.containsKey("androidx.mediarouter.media.KEY_DEVICE_TYPE") &&
    routeInfoExtras.containsKey("androidx.mediarouter.media.KEY_CONTROL_FILTERS")
  ) {

    // Extras are replaced by the nested bundle. Device type defaults to 0 and playback type to 1
    // when their keys are absent.
    builder
      .setExtras(routeInfoExtras.getBundle("androidx.mediarouter.media.KEY_EXTRAS"))
      .setDeviceType(routeInfoExtras.getInt("androidx.mediarouter.media.KEY_DEVICE_TYPE", 0))
      .setPlaybackType(
        routeInfoExtras.getInt(
          "androidx.mediarouter.media.KEY_PLAYBACK_TYPE",
          1
        )
      )

    val controlFilters: ArrayList<IntentFilter>? =
      routeInfoExtras.getParcelableArrayList("androidx.mediarouter.media.KEY_CONTROL_FILTERS")

    // Control filters are added only when the list is present and non-empty.
    if (controlFilters != null && !controlFilters.isEmpty()) {
      builder.addControlFilters(controlFilters)
    }
  } else {
    return null
  }

  return builder.build()
}

fun Fragment.findNavController(): NavController {
  return NavHostFragment.findNavController(this)
}

fun View.findNavController(): NavController {
  // Unlike findViewNavController, this throws IllegalStateException instead of returning null.
  return findViewNavController()
    ?: throw IllegalStateException("View $this does not have a NavController set")
}
