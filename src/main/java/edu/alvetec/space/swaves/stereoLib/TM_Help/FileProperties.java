package edu.alvetec.space.swaves.stereoLib.TM_Help;

// used to build the XML structures for file and directory Chooser help
class FileProperties {
    
    /**
     * Fields are assigned only in the constructor, so they never change afterwards.
     */
    private String Name;
    private String Type;
    private long Length;
    private double UR8;
    
    /**
     * Values are stored exactly as passed, with no check for null or negative input.
     */
    public FileProperties(String inName, String inType, long inLength, double inUR8) {
    Name=inName;
    Type=inType;
    Length=inLength;
    UR8=inUR8;
    }
   
    public String getName() {return Name;}
    public String getType() {return Type;}
    public long getLength() {return Length;}
    public double getUR8() {return UR8;}
 }
