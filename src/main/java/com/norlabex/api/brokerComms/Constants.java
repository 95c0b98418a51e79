/*
 * Fixes the packet buffer size and the command numbers 0 to 34 that tag each broker message.
 * ClientChannel maps every command number to a handler, and the forward requests pick a FORWARD
 * command or its LONG variant by comparing their data length with MAX_DATA_SIZE.
 */
package com.norlabex.api.brokerComms;

public interface Constants
{
   public static final int BUFFER_SIZE = 4800;
   /**
    * Leaves 76 of the 4800 bytes outside the data, so at most 4724 data bytes go in one packet;
    * ForwardRequest splits longer data into segments.
    */
   public static final int MAX_DATA_SIZE = BUFFER_SIZE - 76;
   public static final long MAX_SEQ = -16L;
   /**
    * Each value is the key HandlerMap looks up, boxed to Integer, from a received message's
    * command number.
    */
   public static final int SANITY =0;
   public static final int REGISTRATE= 1;
   public static final int UNREGISTRATE = 2;
   public static final int FORWARD = 3;
   public static final int FORWARD_OBJ = 4;
   public static final int QUIN = 5;
   public static final int QUOB = 6;
   public static final int STARTUP = 7;
   public static final int SET = 8;
   public static final int REREGISTRATE = 9;
   public static final int RESTART = 10;
   public static final int TRANSCRIBE_DEPARTURE = 11;
   public static final int DEFINE_OBJECTS = 12;
   public static final int TRANSCRIBE_ARRIVAL = 13;
   public static final int SET_LOGGING = 14;
   public static final int TRANSCRIBE_REGISTRATE = 15;
   public static final int TRANSCRIBE_UNREGISTRATE = 16;
   public static final int TRANSCRIBE_ATTRIBUTES = 17;
   public static final int WEED = 18;
   public static final int QUCL = 19;
   public static final int FORWARD_LONG = 20;
   public static final int FORWARD_LONG_OBJ = 21;
   public static final int MONIN = 22;
   public static final int MONOB = 23;
   public static final int MONCL = 24;
   public static final int MONSTOP = 25;
   public static final int UPDATE = 26;
   public static final int TERMINATE = 27;
   public static final int DEFINE_CLASS = 28;
   public static final int DEFINE_CLASSES = 29;
   public static final int TRANSCRIBE_DEFINE_CLASS = 30;
   public static final int TRANSCRIBE_DEFINE_CLASSES = 31;
   public static final int QUPROX = 32;
   public static final int QUCLX = 33;
   public static final int RETRANSCRIBE = 34;
   
}
