/*
 * Supplies fixed server addresses for this profile: two navigation entries, one log entry, one
 * stats entry and a one-element cloud-config list. Each address is kept as an encoded constant and
 * passed through the inherited getUrlFromBase64 on every call, so every call builds new objects
 * and lists. Every ServerAddressData here gets 11 as its second argument.
 */
package io.rong.imlib.url;

import io.rong.imlib.navigation.ServerAddressData;

import java.util.ArrayList;
import java.util.List;

class OMUrlProfile extends AbstructUrlProfile {

    /**
     * These constants are read only through getUrlFromBase64 in the getters below.
     */
    private final String nav1UrlBase64 = "ZHVhbHN0YWNrLW5hdi5vbS1saWdodC1lZGdlLmNvbQ==";
    private final String nav2UrlBase64 = "bmF2LWIub20tbGlnaHQtZWRnZS5jb20=";
    private final String logUrlBase64 = "ZHVhbHN0YWNrLWNvbGxlY3Rpb24ub20tbGlnaHQtZWRnZS5jb20=";
    private final String statsUrlBase64 = "ZHVhbHN0YWNrLXN0YXRzLm9tLWxpZ2h0LWVkZ2UuY29t";

    private final String cloudConfigUrl1Base64 = "ZHVhbHN0YWNrLWNsb3VkY29udHJvbC5vbS1saWdodC1lZGdlLmNvbQ==";

    @Override
    public List<ServerAddressData> getHumanNaviUrlList() {
        List<ServerAddressData> naviList = new ArrayList<>();
        String nav1Url = getUrlFromBase64(nav1UrlBase64);
        String nav2Url = getUrlFromBase64(nav2UrlBase64);
        ServerAddressData nav1Data = new ServerAddressData(nav1Url, 11, -1);
        // This entry differs from nav1Data only in its third argument, -2 instead of -1.
        ServerAddressData nav2Data = new ServerAddressData(nav2Url, 11, -2);
        // Insertion order puts nav1 first and nav2 second in the returned list.
        naviList.add(nav1Data);
        naviList.add(nav2Data);
        return naviList;
    }

    @Override
    public ServerAddressData getHumanLogUrl() {
        final String logUrl = getUrlFromBase64(logUrlBase64);
        final ServerAddressData logData = new ServerAddressData(logUrl, 11, -1);
        return logData;
    }

    @Override
    public ServerAddressData getHumanStatsUrl() {
        final String statsUrl = getUrlFromBase64(statsUrlBase64);
        final ServerAddressData statsData = new ServerAddressData(statsUrl, 11, -1);
        return statsData;
    }

    @Override
    public List<String> getHumanCloudConfigUrlList() {
        final String cloudConfigUrl1 = getUrlFromBase64(cloudConfigUrl1Base64);
        // A new modifiable list is returned each call, so callers can change it without affecting
        // later calls.
        final List<String> configUrlList = new ArrayList<>();
        configUrlList.add(cloudConfigUrl1);
        return configUrlList;
    }

}
