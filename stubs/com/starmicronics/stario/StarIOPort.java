/*
 * Stand-in for the Star Micronics StarIO SDK (not served by any public Maven repository). A
 * device: the printers are the paired Bluetooth devices whose name marks them as Star printers,
 * and on USB the built-in printer of an Elo register (where the register's "elo" service
 * answers, ELOPeripheralManager); an opened port takes the bytes written to it and reports itself
 * online and ready, so each job counts as printed, and the register's printer keeps each job.
 * Only the members the app calls.
 */
package com.starmicronics.stario;

import android.elo.peripheral.ELOPeripheralManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StarIOPort
{
   private static final String[] STAR_NAMES = {"Star Micronics", "TSP", "SM-", "mPOP", "mC-Print"};

   private final String portName;
   private final ByteArrayOutputStream written = new ByteArrayOutputStream();
   private boolean open = true;
   private ELOPeripheralManager register;

   private StarIOPort(String portName)
   {
      this.portName = portName;
   }

   /**
    * The Star printers reachable through the interface named by target ("BT:" or "USB:").
    */
   public static List<PortInfo> searchPrinter(String target, Context context) throws StarIOPortException
   {
      List<PortInfo> ports = new ArrayList<>();
      if (target != null && target.startsWith("USB:"))
      {
         // Only an Elo register has a printer on USB.
         if (register(context) != null)
         {
            ports.add(new PortInfo(ELOPeripheralManager.Printer.PORT_NAME));
         }
         return ports;
      }
      if (target == null || !target.startsWith("BT:"))
      {
         return ports;
      }
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter == null)
      {
         return ports;
      }
      Set<BluetoothDevice> devices;
      try
      {
         devices = adapter.getBondedDevices();
      }
      catch (SecurityException e)
      {
         throw new StarIOPortException("Bluetooth permission denied");
      }
      if (devices == null)
      {
         return ports;
      }
      for (BluetoothDevice device : devices)
      {
         String name;
         try
         {
            name = device.getName();
         }
         catch (SecurityException e)
         {
            throw new StarIOPortException("Bluetooth permission denied");
         }
         if (name != null && isStarName(name))
         {
            ports.add(new PortInfo("BT:" + name));
         }
      }
      return ports;
   }

   private static boolean isStarName(String name)
   {
      for (String star : STAR_NAMES)
      {
         if (name.contains(star))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Unlike the StarIO SDK, which opens a connection to the printer and uses portSettings and
    * timeoutMillis for it, this stub opens nothing and ignores both arguments.
    */
   public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis,
                                    Context context) throws StarIOPortException
   {
      if (portName == null || !(portName.startsWith("BT:") || portName.startsWith("USB:")))
      {
         throw new StarIOPortException("Invalid port name " + portName);
      }
      StarIOPort port = new StarIOPort(portName);
      if (ELOPeripheralManager.Printer.PORT_NAME.equals(portName))
      {
         ELOPeripheralManager register = register(context);
         if (register == null)
         {
            throw new StarIOPortException("No printer on " + portName);
         }
         port.register = register;
      }
      return port;
   }

   /** The register's peripherals, where this context's "elo" service answers. */
   private static ELOPeripheralManager register(Context context)
   {
      Object service = context == null ? null : context.getSystemService("elo");
      return service instanceof ELOPeripheralManager ? (ELOPeripheralManager) service : null;
   }

   public static void releasePort(StarIOPort port) throws StarIOPortException
   {
      if (port != null)
      {
         if (port.open && port.register != null && port.written.size() > 0)
         {
            try
            {
               port.register.mPrinter.receive(port.written.toByteArray());
            }
            catch (android.os.RemoteException e)
            {
               throw new StarIOPortException(e.getMessage());
            }
         }
         port.open = false;
      }
   }

   /**
    * Returns a fixed status with every flag false instead of querying the printer as the StarIO
    * SDK does.
    */
   public StarPrinterStatus retreiveStatus() throws StarIOPortException
   {
      return status();
   }

   /**
    * In the StarIO SDK the checked block calls wait for the printer and report its real state;
    * here both return the same fixed status at once.
    */
   public StarPrinterStatus beginCheckedBlock() throws StarIOPortException
   {
      return status();
   }

   public StarPrinterStatus endCheckedBlock() throws StarIOPortException
   {
      return status();
   }

   /**
    * The bytes are only buffered here, not sent to a printer as the SDK sends them; they reach the
    * register's printer, if there is one, when releasePort is called.
    */
   public void writePort(byte[] data, int offset, int size) throws StarIOPortException
   {
      if (!open)
      {
         throw new StarIOPortException("Port " + portName + " is closed");
      }
      written.write(data, offset, size);
   }

   private StarPrinterStatus status() throws StarIOPortException
   {
      if (!open)
      {
         throw new StarIOPortException("Port " + portName + " is closed");
      }
      // The stand-in printer is always online, closed and loaded with paper.
      return new StarPrinterStatus();
   }
}
