// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_AFRAME_INFO {
}
