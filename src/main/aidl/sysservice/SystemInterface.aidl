package sysservice;

interface SystemInterface {
}
