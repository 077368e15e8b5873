/*
 * Shows the user's position and heading on a calibrated map image. initContentViews reads the
 * view-controller description from the fragment arguments, starts GPS updates, and builds a
 * GpsConverter and a rotation offset from the map's calibration points. It may then place the user
 * pin from the last network fix. Later location callbacks either create the pin or move it, and
 * compass readings rotate it by the heading minus that offset. The orientation listener runs only
 * between onResume and onPause, while GPS updates stop in onDestroyView.
 */
package fr.solrivo.smartguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.GPS.GpsConverter;
import fr.solrivo.smartguide.data.GPS.GpsPoint;
import fr.solrivo.smartguide.data.GPS.PointD;
import fr.solrivo.smartguide.data.content.CalibrationPoint;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;

import java.util.List;

/**
 * Affiche une carte avec la localisation de l'utilisateur. Si les points de callibration
 * ne sont pas renseignés, la localisation de l'utilisateur ne s'affiche pas !
 */
public class MapGPSFragment extends MapFragment implements LocationListener,SensorEventListener {

    private String TAG="MapGPSFragment";
    protected LocationManager locationManager;
    protected GpsConverter gpsConverter=null;
    protected SensorManager sensorManager;
    /**
     * Offset in degrees between north and the map's vertical axis, set by initAngle and subtracted
     * from every compass reading.
     */
    protected double angle;
    /**
     * Keyed by resource strings; supplies the user pin file name and an optional colour for it.
     */
    protected ViewControllerDescription viewController;
    protected List<CalibrationPoint> calibrationPoints;

    public static MapGPSFragment newInstance() {
        return new MapGPSFragment();
    }
    @Override
    protected void initContentViews(){
        super.initContentViews();

        Bundle extra=getArguments();
        if (extra!=null) {
            // Without arguments viewController stays null.
            this.viewController = (ViewControllerDescription) extra.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }
        //init la géolocalisation
        locationManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Updates arrive in onLocationChanged at most every 2000 ms and only after a move of at
        // least 10 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
        //map
        calibrationPoints=map.getCalibration_points();
        //symbol du user
        this.initGpsConverter();
        // Both init methods read calibrationPoints, so they must run after it is assigned above.
        this.initAngle();
        // The first pin uses the cached network fix, not GPS, so it can appear before any GPS
        // update. It needs a converter, a pin file name and a cached fix.
        if (gpsConverter!=null && viewController.getDescription(RString(R.string.map_user_pin))!=null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!=null) {
            GpsPoint gpsPoint = new GpsPoint(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLongitude());
            PointD point = gpsConverter.gpsToPosition(gpsPoint);

            String pinfileName=(String)viewController.getDescription(RString(R.string.map_user_pin));
            if(viewController.getDescription(RString(R.string.map_color_user_pin))!=null){
                // When a colour entry exists, the pin drawable is filtered with that colour string
                // before being placed.
                mapView.setPinUser(point.x, point.y, assetManager.getDrawable(pinfileName).filter((String)viewController.getDescription(RString(R.string.map_color_user_pin))));
            }
            else {
                mapView.setPinUser(point.x,point.y,assetManager.getDrawable(pinfileName));
            }


        }
        //écoute la boussole
        sensorManager=(SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
    }
    //initialise le converter gps
    protected void initGpsConverter(){
        // Each calibration point pairs a map pixel position with a latitude and longitude. Any
        // count other than three leaves gpsConverter null, which turns off every pin placement in
        // this class.
        if(calibrationPoints.size()==3){
            CalibrationPoint cp1=calibrationPoints.get(0);
            CalibrationPoint cp2=calibrationPoints.get(1);
            CalibrationPoint cp3=calibrationPoints.get(2);
            gpsConverter=new GpsConverter(new PointD(cp1.x,cp1.y),new GpsPoint(cp1.lat,cp1.lng),new PointD(cp2.x,cp2.y),new GpsPoint(cp2.lat,cp2.lng),new PointD(cp3.x,cp3.y),new GpsPoint(cp3.lat,cp3.lng));
        }
    }
    //calcule l'angle
    protected void initAngle(){
        //calibrationPoint
        if(calibrationPoints.size()==3){
            //recupere les points
            CalibrationPoint cp1=calibrationPoints.get(0);
            CalibrationPoint cp2=calibrationPoints.get(1);
            CalibrationPoint cp3=calibrationPoints.get(2);

            // The first two points share a latitude, so they lie on an east-west line. The third
            // point's latitude picks an upright map (0) or a flipped one (180). For example,
            // cp1.lat 48.0 and cp3.lat 47.9 give 0.
            if(cp1.lat==cp2.lat){
                if(cp1.lat>cp3.lat){
                    angle=0;
                }
                else{
                    angle=180;
                }

            }
            else if(cp1.lng==cp2.lng){
                // The first two points share a longitude, so they lie on a north-south line, and
                // the third point's longitude picks -90 or 90.
                if(cp1.lng>cp3.lng){
                    angle=-90;
                }
                else{
                    angle=90;
                }
            }
            else{
                //trouve le côté opposé
                double h=Math.sqrt(Math.pow(cp1.lat-cp2.lat,2)+Math.pow(cp1.lng-cp2.lng,2));
                //trouve le côté adjacent
                double b=Math.sqrt(Math.pow(cp3.lat-cp2.lat,2)+Math.pow(cp3.lng-cp2.lng,2));
                // h is the cp1-cp2 distance and b the cp2-cp3 distance, both measured in degrees
                // of latitude and longitude. atan gives radians, and 57.2958 (180/π) turns them
                // into degrees. For example, h=1 and b=1 give atan(1)=0.7854 rad, which is about
                // 45 degrees. If b is zero, h/b is infinite and the angle becomes 90.
                angle=Math.atan(h/b)*57.2958;
                if(cp1.lat<cp2.lat){
                    angle=-angle;
                }
            }
        }
        else{
            // Without exactly three points the compass heading is applied unchanged.
            angle=0;
        }
    }

    @Override
    public void onResume() {
        // The orientation sensor is registered here and removed in onPause, so compass events only
        // arrive while the fragment is resumed.
        super.onResume();
        //inscrit le sensor d'orientation
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onPause() {
        super.onPause();
        //desinscrit le sensor
        sensorManager.unregisterListener(this);
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The GPS updates asked for in initContentViews end with the map's view.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        //vérifie que le pin user existe
        if(mapView.pinUser==null){
            // No pin yet: it is created at the converted position of this fix, under the same
            // conditions as in initContentViews.
            if(gpsConverter!=null && viewController.getDescription(RString(R.string.map_user_pin))!=null) {
                GpsPoint gpsPoint = new GpsPoint(location.getLatitude(), location.getLongitude());
                PointD point = gpsConverter.gpsToPosition(gpsPoint);
                String pinUserFileName=(String)viewController.getDescription(RString(R.string.map_user_pin));
                if(viewController.getDescription(RString(R.string.map_color_user_pin))!=null){
                    mapView.setPinUser(point.x, point.y, assetManager.getDrawable(pinUserFileName).filter((String)viewController.getDescription(RString(R.string.map_color_user_pin))));
                }
                else {
                    mapView.setPinUser(point.x,point.y,assetManager.getDrawable(pinUserFileName));
                }
            }
        }
        else{
            // Once the pin exists, each GPS fix only moves it to the converted map position.
            GpsPoint gpsPoint=new GpsPoint(location.getLatitude(),location.getLongitude());
            PointD point=gpsConverter.gpsToPosition(gpsPoint);
            mapView.movePinUser(point.x, point.y);
        }
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
    }
    @Override
    public void onProviderEnabled(String provider) {
        // Re-enabling the provider retries pin placement from the cached network fix while the pin
        // is still missing.
        if(gpsConverter!=null && mapView.pinUser==null && viewController.getDescription(RString(R.string.map_user_pin))!=null){
            if(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!=null) {
                GpsPoint gpsPoint = new GpsPoint(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLongitude());
                PointD point = gpsConverter.gpsToPosition(gpsPoint);
                String pinUserFileName=(String)viewController.getDescription(RString(R.string.map_user_pin));
                if(viewController.getDescription(RString(R.string.map_color_user_pin))!=null){
                    mapView.setPinUser(point.x, point.y, assetManager.getDrawable(pinUserFileName).filter((String)viewController.getDescription(RString(R.string.map_color_user_pin))));
                }
                else {
                    mapView.setPinUser(point.x,point.y,assetManager.getDrawable(pinUserFileName));
                }
            }
        }
    }
    @Override
    public void onProviderDisabled(String provider) {
        // Turning the provider off sends the user to the system location settings screen.
        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        //recupere la boussole
        if(mapView.pinUser!=null){
            // values[0] from TYPE_ORIENTATION is the azimuth in degrees, rounded here to a whole
            // degree. The map offset is then removed, so an azimuth of 90.4 with angle 45 turns
            // the pin by 45.
            float degree=Math.round(sensorEvent.values[0]);
            mapView.pinUser.setRotation(degree-(float)angle);
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
