/*
 * Holds one entry of the tItems list: validity and open flags plus hour, minute, second, volume
 * and tone bytes. Gson fills it from JSON by matching keys to the private field names and writes
 * it back out the same way.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;

 public class DeviceVoicePolicySetGroupBean implements Serializable{

	 
	 private static final long serialVersionUID = 1L;
	 private boolean bValid =true;
	 private boolean bOpen =false;
	 /**
	  * 200 does not fit a signed byte, so the cast stores -56, and that is the number Gson writes
	  * for an untouched entry.
	  */
	 private byte btBrightness =(byte) 200;
	 private byte btHour =0x00;
	 private byte btMin =0x00;
	 private byte btSec =0x00;
	 private byte btVolume =0x00;

	 public boolean isbValid() {
		 return bValid;
	 }

	 public void setbValid(boolean bValid) {
		 this.bValid = bValid;
	 }

	 public boolean isbOpen() {
		 return bOpen;
	 }

	 public void setbOpen(boolean bOpen) {
		 this.bOpen = bOpen;
	 }

	 public byte getBtBrightness() {
		 return btBrightness;
	 }

	 public void setBtBrightness(byte btBrightness) {
		 this.btBrightness = btBrightness;
	 }

	 public byte getBtHour() {
		 return btHour;
	 }

	 public void setBtHour(byte btHour) {
		 this.btHour = btHour;
	 }

	 public byte getBtMin() {
		 return btMin;
	 }

	 public void setBtMin(byte btMin) {
		 this.btMin = btMin;
	 }

	 public byte getBtSec() {
		 return btSec;
	 }

	 public void setBtSec(byte btSec) {
		 this.btSec = btSec;
	 }

	 public byte getBtVolume() {
		 return btVolume;
	 }

	 public void setBtVolume(byte btVolume) {
		 this.btVolume = btVolume;
	 }
	}
