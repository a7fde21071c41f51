// Stand-in for the connector's signed-in player; sign-in always fails here, so none is made.
package com.calrolin.bdarenaconnector.data;

public class BDArenaPlayerData {
}
