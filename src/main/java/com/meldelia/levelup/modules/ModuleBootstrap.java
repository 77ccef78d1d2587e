/*
 * Starts dependency injection for the application: it joins the registry's modules with
 * caller-supplied overrides, gathers the app ID, API key and device ID from the context, and
 * passes both to a KoinModuleLoader.
 */
package com.meldelia.levelup.modules;

import android.app.Application;
import android.content.Context;

import com.meldelia.levelup.apikey.ApiKeyProvider;
import com.meldelia.levelup.apikey.ApiKeyResource;
import com.meldelia.levelup.core.device.DeviceIdentifier;
import com.meldelia.levelup.ui.campaign.AppIdentifier;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModuleBootstrap {

  public static final ModuleBootstrap INSTANCE = new ModuleBootstrap();

  private ModuleBootstrap() {
  }

  /**
   * Loads the registered modules plus {@code moduleListOverrides}, passing the app ID,
   * API key and device ID as parameters.
   */
  public static final void initialize(Application application, List<? extends ModuleProvider> moduleListOverrides) {
    ModuleLoader injector = new KoinModuleLoader();
    // Overrides are placed after the registered modules in the combined list.
    List modules = CollectionsKt.plus(ModuleRegistry.getModules(), moduleListOverrides);
    Context context = application;
    long appId = AppIdentifier.getAppId(context);
    String apiKey = ApiKeyProvider.getApiKey(context, new ApiKeyResource());
    String deviceId = DeviceIdentifier.getDeviceId(context);
    // A missing device ID becomes an empty string so that key never maps to null.
    if (deviceId == null) {
      deviceId = "";
    }
    Pair[] pairs = {TuplesKt.to("appId", appId), TuplesKt.to("apiKey", apiKey), TuplesKt.to("deviceId", deviceId)};
    // LinkedHashMap keeps the keys in the order appId, apiKey, deviceId; mapCapacity(3) sizes it
    // for three entries without rehashing.
    Map map = new LinkedHashMap<>(MapsKt.mapCapacity(3));
    MapsKt.putAll(map, pairs);
    injector.initialize(application, modules, map);
  }
}
