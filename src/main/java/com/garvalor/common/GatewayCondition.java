/*
 * Default validators mixed into Gateway, each returning the value to store. Names, confirmation
 * counts, durations and fee labels are replaced by defaults when out of range, while types,
 * addresses and webhook URLs throw IllegalArgumentException when rejected.
 */
package com.garvalor.common;

import com.garvalor.common.fees.BTCFee;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.bitcoinj.core.Address;

/**
 * Constant values to make sure the input is validated for the Gateway object
 *
 * @see com.garvalor.common.EntityCondition
*/
public interface GatewayCondition extends EntityCondition {
    String[] types = {"bitcoin", "ethereum"};
    default String checkNameOK(String name) {
        // any checks for accepting a name
        if(name != null && !name.equals("")) {
            return name;
        } else {
            return "Default Gateway";
        }
    }
    /**
     * Overloads EntityCondition.checkNotNull by parameter type, so calls with a String still reach
     * the inherited version.
     */
    default Address checkNotNull(Address address) {
        // any checks for accepting an address
        System.out.println("Conditioning Address ....");
        if(address != null) {
            return address;
        } else {
            throw new IllegalArgumentException("Address not accepted please try again");
        }
    }

    default long checkConfirmOK(long confirm) {
        if(confirm > 0){
            return confirm;
        } else {
            return 6; // default number of confirms
        }
    }

    default long checkDurationOK(long duration) {
        if(duration > 30) {
            return duration;
        } else {
            return 30; // minimum of 30min = 0.5hours before invoice expire
        }
    }

    /**
     * Matching ignores case: HIGH gives BTCFee.HIGH, while low, null, empty or any other label
     * gives BTCFee.MEDIUM.
     */
    default int checkFeeOK(String fee) {
        if (!checkNotNull(fee)) {
            return BTCFee.MEDIUM;
        }

        switch (fee.toLowerCase()) {
            case "medium":
                return BTCFee.MEDIUM;
            case "high":
                return BTCFee.HIGH;
            default:
                return BTCFee.MEDIUM;
        }
    }

    default String checkTypeOK(String type) {
       // List contains uses equals, so Bitcoin with a capital letter is rejected.
       if (checkNotNull(type) && Arrays.asList(types).contains(type)) {
           return type;
       } else {
           throw new IllegalArgumentException("Type was not valid");
       }
    }

    default String checkURLOK(String url) {
        // accepts the url only if a connection to it can be opened
        if (!checkNotNull(url) || !url.contains("http")) {
            throw new IllegalArgumentException("URL not accepted please try again");
        }

        try {
            URL urlOK = new URL(url);
            String protocol = urlOK.getProtocol();
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                throw new IllegalArgumentException("URL not accepted please try again");
            }
            // Every address the host resolves to is checked, and loopback, wildcard, link-local,
            // site-local or multicast addresses are refused before any connection is opened.
            for (InetAddress address : InetAddress.getAllByName(urlOK.getHost())) {
                if (address.isLoopbackAddress() || address.isAnyLocalAddress()
                        || address.isLinkLocalAddress() || address.isSiteLocalAddress()
                        || address.isMulticastAddress()) {
                    throw new IllegalArgumentException("URL not accepted please try again");
                }
            }
            URLConnection conn = urlOK.openConnection();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
            }
            // Opens the connection without reading a response; a bad URL, failed lookup or refused
            // connection all end in the catch below.
            conn.connect();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        } catch (Exception e) {
            // Also catches the IllegalArgumentExceptions thrown inside the try, so every rejection
            // reaches the caller with one message.
            throw new IllegalArgumentException("URL not accepted please try again");
        }
        return url;
    }
}
